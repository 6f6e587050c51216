/*
 * Copies the expanded flag the dropdown reports straight into the shared label-menu state, opening
 * or closing the menu.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState

private class TaskFiltersLabelMenuChange(
    private val labelMenu: MutableState<Boolean>,
) : ((Boolean) -> Unit) {
    override fun invoke(
        expanded: Boolean,
    ) {
        labelMenu.value = expanded
    }
}
