/*
 * Callback that copies the expanded value reported by the menu box into the shared status-menu
 * flag.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState

private class StatusMenuExpandedChange(private val statusMenu: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        statusMenu.value = expanded
    }
}
