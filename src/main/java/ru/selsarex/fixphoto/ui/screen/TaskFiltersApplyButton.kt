/*
 * Wraps an apply callback as a function object; each invocation calls onApply once.
 */
package ru.selsarex.fixphoto.ui.screen

private class TaskFiltersApplyButton(private val onApply: () -> Unit) : () -> Unit {
    override fun invoke(
    ) = onApply()
}
