/*
 * Renders the body of an exposed dropdown for picking a task label: a read-only outlined field
 * showing the chosen label's name, and a menu listing each label in its own color. The shared
 * labelMenu flag drives both the arrow and whether the menu is shown. Picking an item passes that
 * label to selectLabel and then closes the menu, and dismissing the menu also closes it. The scope
 * argument must come from an ExposedDropdownMenuBox, since the menu is built inside it.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import ru.selsarex.fixphoto.R
import ru.selsarex.fixphoto.model.task.Label

internal class LabelDropdownContent(
    private val label: Label?,
    private val labelMenu: MutableState<Boolean>,
    private val labels: List<Label>,
    private val selectLabel: (Label) -> Unit,
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) = with(scope) {
        OutlinedTextField(
            /**
             * ?: is Elvis operator (Эльвис оператор): if left is null then right
             * null ?: "" -> ""
             * "Label" ?: "" -> "Label"
             */
            value = label?.name ?: "",
            onValueChange = IgnoreTextChange,
            readOnly = true,
            label = { Text(stringResource(id = R.string.label)) },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(
                    // No onIconClick: the box already toggles the menu on a tap on the arrow.
                    expanded = labelMenu.value,
                )
            },
            colors = ExposedDropdownMenuDefaults.textFieldColors(),
            modifier = Modifier.fillMaxWidth(),
        )
        // ExposedDropdownMenu is available here only because with(scope) puts the box scope in
        // reach.
        ExposedDropdownMenu(expanded = labelMenu.value, onDismissRequest = { labelMenu.value = false }) {
            // Inside the loop, label is the list item and shadows the selected-label property, so
            // each click passes the item's own label.
            for (label in labels) {
                DropdownMenuItem(
                    onClick = {
                        selectLabel(label)
                        labelMenu.value = false
                    }
                ) {
                    Text(
                        text = label.name,
                        color = Color(android.graphics.Color.parseColor(label.color))
                    )
                }
            }
        }
    }
}
