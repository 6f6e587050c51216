/*
 * Handles picking a label from the menu. It passes the label to selectLabel first, then closes the
 * menu through the shared state.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState
import ru.selsarex.fixphoto.model.task.Label

private class TaskFiltersLabelSelect(
    private val selectLabel: (Label) -> Unit,
    private val label: Label,
    private val labelMenu: MutableState<Boolean>,
) : (() -> Unit) {
    override fun invoke() {
        selectLabel(label)
        labelMenu.value = false
    }
}
