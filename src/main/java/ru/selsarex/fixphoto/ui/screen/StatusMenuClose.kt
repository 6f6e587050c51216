/*
 * Callback that closes the status menu by setting the shared flag to false.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState

private class StatusMenuClose(private val statusMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        statusMenu.value = false
    }
}
