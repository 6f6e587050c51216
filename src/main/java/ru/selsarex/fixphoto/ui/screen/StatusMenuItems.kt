/*
 * Emits one dropdown item for each TaskState value, with its text taken from the state's string
 * resource. A click passes that state to selectStatus and then closes the menu through the shared
 * flag.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import ru.selsarex.fixphoto.model.task.TaskState

internal class StatusMenuItems(
    private val selectStatus: (TaskState) -> Unit,
    private val statusMenu: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Items appear in the declaration order of TaskState.
        for (state in TaskState.values()) {
            DropdownMenuItem(
                onClick = {
                    selectStatus(state)
                    statusMenu.value = false
                }
            ) {
                Text(stringResource(id = state.nameId))
            }
        }
    }
}
