package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.orbitmvi.orbit.compose.collectAsState
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

/**
 * Status tab: one row per TaskState, the selected one in the primary colour. A tap selects the
 * state, a tap on the selected one clears it; the list keeps its filter until the filters are
 * applied.
 */
@Composable
internal fun ProjectPerformTaskStatus(viewModel: ProjectPerformTasksViewModel) {
    val state = viewModel.collectAsState().value
    val selectStatus = SelectStatusAction(viewModel)
    Column(Modifier.fillMaxWidth()) {
        for (taskState in TaskState.values()) {
            val selected = taskState == state.selectedStatus
            Text(
                text = stringResource(id = taskState.nameId),
                color = if (selected) MaterialTheme.colors.primary else Color.Unspecified,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { selectStatus(if (selected) null else taskState) }
                    .padding(horizontal = 20.dp, vertical = 10.dp)
            )
        }
    }
}
