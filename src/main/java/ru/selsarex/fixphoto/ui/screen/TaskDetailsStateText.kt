/*
 * Composable row content that shows the task's state as text, looked up from the string resource
 * id that the state carries.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.selsarex.fixphoto.model.task.PerformTaskDescription

internal class TaskDetailsStateText(private val performTask: PerformTaskDescription) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // rowScope is not used; the text is resolved from resources on each composition.
        Text(stringResource(performTask.state.nameId))
    }
}
