/*
 * Draws the task filter panel as two full-width exposed dropdowns, one for label and one for
 * status, stacked in a column. The caller supplies each menu's open flag as a MutableState,
 * together with the current selections and the selection callbacks. The composable reads those
 * flags and flips them, so the caller and this panel share the open or closed state. Each instance
 * holds a fixed snapshot of the selections, so a new selection only appears when the caller builds
 * a new instance.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.selsarex.fixphoto.R
import ru.selsarex.fixphoto.model.task.Label
import ru.selsarex.fixphoto.model.task.TaskState

internal class TaskFiltersContent(
    private val labelMenu: MutableState<Boolean>,
    private val statusMenu: MutableState<Boolean>,
    private val label: Label?,
    private val labels: List<Label>,
    private val selectLabel: (Label) -> Unit,
    private val status: TaskState?,
    private val selectStatus: (TaskState) -> Unit,
) {

    /**
     * Reading labelMenu.value and statusMenu.value here makes writes to those flags recompose the
     * boxes open or closed.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // onExpandedChange ignores the Boolean it is given and toggles the flag, so tapping
            // the field again closes an open menu.
            ExposedDropdownMenuBox(
                expanded = labelMenu.value,
                onExpandedChange = { labelMenu.value = !labelMenu.value },
                modifier = Modifier.fillMaxWidth()
            ) {
                // LabelDropdownContent is built from the current values and then called with this
                // ExposedDropdownMenuBoxScope as its argument.
                LabelDropdownContent(label, labelMenu, labels, selectLabel)(this)
            }
            ExposedDropdownMenuBox(
                expanded = statusMenu.value,
                onExpandedChange = { statusMenu.value = !statusMenu.value },
                modifier = Modifier.fillMaxWidth()
            ) {
                // A null status shows "", and otherwise the string resource of its nameId. Because
                // the field is read-only with a no-op onValueChange, its text changes only when a
                // new status is passed in.
                OutlinedTextField(
                    value = status?.nameId?.let { stringResource(it) } ?: "",
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    label = statusLabel(),
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = statusMenu.value) },
                    colors = ExposedDropdownMenuDefaults.textFieldColors()
                )
                // Dismissing the menu only clears the flag and leaves the current status as it
                // was.
                ExposedDropdownMenu(
                    expanded = statusMenu.value,
                    onDismissRequest = { statusMenu.value = false }
                ) {
                    // Like the label menu, the items are called with this menu's column scope and
                    // receive both selectStatus and statusMenu.
                    StatusMenuItems(selectStatus, statusMenu)(this)
                }
            }
        }

    }

}

/**
 * Caption of the status field, matching the label field's caption in LabelDropdownContent.
 */
private fun statusLabel(): @Composable () -> Unit = {
    Text(stringResource(id = R.string.status))
}
