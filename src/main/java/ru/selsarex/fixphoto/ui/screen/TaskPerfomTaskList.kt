/*
 * Shows the perform-tasks of one project task as a pull-to-refresh list, driven by
 * TaskListViewModel through Orbit. TaskListScreen reads the view model's state on each
 * recomposition. Its loading flag drives the refresh indicator, and pulling the list calls load().
 * Each row is a PerformTaskCard; tapping a row navigates to that perform task's route. Error side
 * effects are shown as snackbars by handleSideEffect.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pending
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect
import ru.selsarex.fixphoto.model.task.ProjectPerformTask
import ru.selsarex.fixphoto.model.task.ProjectTask
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.model.task.TaskStatus
import ru.selsarex.fixphoto.ui.components.AppState
import ru.selsarex.fixphoto.ui.components.Scaffold
import ru.selsarex.fixphoto.ui.components.LocalAppState
import ru.selsarex.fixphoto.viewmodel.task.TaskListSideEffect
import ru.selsarex.fixphoto.viewmodel.task.TaskListViewModel

@Composable
fun TaskListScreen(
    viewModel: TaskListViewModel,
    appState: AppState = LocalAppState.current,
) {
    // vmState.task can be null, for example before the first load finishes. In that case only the
    // refresh indicator is drawn, and the title ends after "Задачи ".
    val vmState = viewModel.collectAsState().value
    rememberCoroutineScope()
    // The handler is a suspend function. showSnackbar suspends until the snackbar is dismissed, so
    // the next side effect is handled only after that.
    viewModel.collectSideEffect {
        handleSideEffect(it, appState)
    }

    val task = vmState.task
    val subtitle = task?.name ?: ""
    val performTasks = task?.performTasks

    Scaffold("Задачи $subtitle") {
        // The indicator follows vmState.loading. A pull gesture calls viewModel.load() and does
        // not change the loading flag itself.
        val pullRefreshState = rememberPullRefreshState(vmState.loading, { viewModel.load() })
        Box(
            Modifier.pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {
            // task is a local val, so this check lets it be used as non-null inside the item
            // lambdas and in the navigation route.
            if (performTasks != null && task != null) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Rows are addressed by position and have no stable key. A Divider follows every
                // card, including the last one.
                items(performTasks.size) { index ->
                    val item = performTasks[index]
                    PerformTaskCard(task, item) {
                        // The route joins the project id and the perform-task id. For example,
                        // project 7 and item 12 give "projects/7/performTasks/12".
                        appState.navController.navigate("projects/${task.project.id}/performTasks/${item.id}")
                    }
                    Divider()
                }
            }
            }
            // It is placed after the list so that it draws on top, centred at the top of the Box.
            PullRefreshIndicator(vmState.loading, pullRefreshState, Modifier.align(Alignment.TopCenter))
        }
    }

}

@Composable
fun PerformTaskCard(task: ProjectTask, performTask: ProjectPerformTask,  onClick: () -> Unit = {}) {
    Row(modifier = Modifier
        .padding(horizontal = 20.dp, vertical = 10.dp)
        .fillMaxWidth()
        .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,

        ) {
        // Every status other than CLOSED gets the Pending icon, so the icon shows only open or
        // closed. The finer state is shown by the tint.
        val icon =
            if (performTask.status != TaskStatus.CLOSED) Icons.Filled.Pending else Icons.Filled.Close
        // This when has no else branch. It compiles only while these four branches cover every
        // TaskState, so adding a state requires a colour here.
        val color =
            when(performTask.state) {
                TaskState.WAITING -> {
                    Color(0xFFFFDF00)
                }
                TaskState.PROCESSING -> MaterialTheme.colors.primary
                TaskState.EXPIRED -> {
                    Color.Red
                }
                TaskState.COMPLETED -> {
                    Color(0xFF4CAF50)
                }
            }
        Icon(
            icon, null,
            tint = color
        )
        Column(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The project task's name heads every row. The perform task contributes only its times
            // and its status.
            Text(
                task.name, overflow = TextOverflow.Ellipsis)
            // When there is a start time, the caption reads "code с start до execution". Without
            // one, it shows only the deadline. Both use dateFormatter.
            if (performTask.startTime != null) {
                Text(
                    "${task.code} с ${dateFormatter.format(performTask.startTime)} до ${dateFormatter.format(performTask.executionTime)}",
                    style = MaterialTheme.typography.caption,
                    color = Color.Gray
                )
            } else {
                Text(
                    "${task.code} до ${dateFormatter.format(performTask.executionTime)}",
                    style = MaterialTheme.typography.caption,
                    color = Color.Gray
                )
            }
        }
    }
}


/**
 * Error text goes to the app scaffold's snackbar host. This is the only kind of side effect this
 * screen handles.
 */
suspend fun handleSideEffect(sideEffect: TaskListSideEffect, appState: AppState) {
    when (sideEffect) {
        is TaskListSideEffect.Error -> {
            appState.scaffoldState.snackbarHostState.showSnackbar(sideEffect.text)
        }
    }
}
