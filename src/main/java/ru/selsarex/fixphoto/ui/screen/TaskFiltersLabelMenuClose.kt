/*
 * Closes the label menu by setting the shared state to false, whatever its current value.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState

private class TaskFiltersLabelMenuClose(
    private val labelMenu: MutableState<Boolean>,
) : (() -> Unit) {
    override fun invoke(
    ) {
        labelMenu.value = false
    }
}
