/*
 * Flips the shared label-menu state, so one call opens a closed menu and the next call closes it.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState

internal class TaskFiltersLabelMenuToggle(
    private val labelMenu: MutableState<Boolean>,
) : (() -> Unit) {
    override fun invoke() {
        labelMenu.value = !labelMenu.value
    }
}
