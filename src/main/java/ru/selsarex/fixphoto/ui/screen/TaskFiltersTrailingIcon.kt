/*
 * Draws the dropdown's trailing arrow icon. Its expanded look follows the shared label-menu state,
 * and clicking it toggles that same state.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@OptIn(ExperimentalMaterialApi::class)
private class TaskFiltersTrailingIcon(
    private val labelMenu: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        ExposedDropdownMenuDefaults.TrailingIcon(
            expanded = labelMenu.value,
            onIconClick = remember { TaskFiltersLabelMenuToggle(labelMenu) }
        )
    }
}
