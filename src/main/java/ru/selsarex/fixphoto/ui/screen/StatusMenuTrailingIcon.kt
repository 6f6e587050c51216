/*
 * Draws the status menu's arrow, whose direction follows the shared flag, and flips that flag on
 * each icon click so a tap opens or closes the menu.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class StatusMenuTrailingIcon(private val statusMenu: MutableState<Boolean>): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = statusMenu.value,
            onIconClick = { statusMenu.value = !statusMenu.value }
        )
    }
}
