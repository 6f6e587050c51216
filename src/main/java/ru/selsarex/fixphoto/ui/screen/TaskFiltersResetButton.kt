/*
 * Wraps a reset callback as a function object; each invocation calls onReset once.
 */
package ru.selsarex.fixphoto.ui.screen

private class TaskFiltersResetButton(private val onReset: () -> Unit) : () -> Unit {
    override fun invoke(
    ) = onReset()
}
