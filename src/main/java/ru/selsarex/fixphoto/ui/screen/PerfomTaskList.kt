/*
 * Shows a paged, searchable list of tasks to be performed, with pull-to-refresh.
 * PerformTaskListScreen reads the view model's state, collects its paging flow into lazy items and
 * draws each loaded PerformTask with PerformTaskCard. Tapping a card opens a route built from the
 * task's project id and task id. Search text and submission go back to the view model through the
 * Scaffold callbacks. Error side effects from the view model reach handleSideEffect, which shows
 * them in the app's shared snackbar.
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
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect
import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.model.task.TaskStatus
import ru.selsarex.fixphoto.ui.components.AppState
import ru.selsarex.fixphoto.ui.components.LocalAppState
import ru.selsarex.fixphoto.ui.components.Scaffold
import ru.selsarex.fixphoto.viewmodel.tasklist.PerformTasksSideEffect
import ru.selsarex.fixphoto.viewmodel.tasklist.PerformTasksState
import ru.selsarex.fixphoto.viewmodel.tasklist.PerformTasksViewModel

/**
 * Both formatters are pinned to the Russian locale in SHORT style, so dates look the same whatever
 * the device locale is; the cards below use only dateFormatter.
 */
val dateFormatter = DateTimeFormatter
    .ofLocalizedDate(FormatStyle.SHORT).withLocale(Locale("ru"))
val dateTimeFormatter = DateTimeFormatter
    .ofLocalizedDateTime(FormatStyle.SHORT).withLocale(Locale("ru"))

@Composable
fun PerformTaskListScreen(viewModel: PerformTasksViewModel, appState: AppState = LocalAppState.current){
    // Reading .value here subscribes this composable to the Orbit state, so any change in the
    // search query or paging flow recomposes the screen.
    val uiState: PerformTasksState = viewModel.collectAsState().value
    val coroutineScope = rememberCoroutineScope()

    val items = uiState.performTasks.collectAsLazyPagingItems()

    // The lambda runs in a coroutine bound to this composition, which is why it can call the
    // suspending handleSideEffect.
    viewModel.collectSideEffect {
        handleSideEffect(it, appState)
    }

    Scaffold(title = "Задачи",
        subtitle = "На выполнение",
        hasSearch = true,
        searchQuery = uiState.searchQuery,
        onSearch = {viewModel.search(it)},
        onSearchChanged = {viewModel.updateSearch(it) }){
        // Spinning is tied only to the refresh load state, so the indicator shows for the first
        // load and for pull-triggered reloads but not while later pages are appended.
        var pullRefreshState = rememberPullRefreshState(
            refreshing = items.loadState.refresh == LoadState.Loading,
            onRefresh = {items.refresh()})
        Box(modifier = Modifier.pullRefresh(pullRefreshState)){
            LazyColumn(modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start) {

                // Indexing into items is what asks paging to load further pages as the user
                // scrolls; a null entry is a placeholder that has not loaded yet, and it is drawn
                // as nothing, with no divider.
                items(items.itemCount){ index ->
                    val task = items[index]
                    if(task != null){
                        PerformTaskCard(task, onClick = {
                            appState.navController.navigate("projects/${task.task.project.id}/tasks/${task.task.id}")
                        })
                        Divider()
                    }
                }
            }
            PullRefreshIndicator(
                refreshing = items.loadState.refresh == LoadState.Loading,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

@Composable
fun PerformTaskCard(performTask: PerformTask, onClick: () -> Unit = {}){
    Row(modifier = Modifier
        .padding(horizontal = 20.dp, vertical = 10.dp)
        .fillMaxWidth()
        .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {

        // Only CLOSED gets the close icon; every other status shows as pending.
        val vector = if (performTask.status != TaskStatus.CLOSED)
            Icons.Filled.Pending else Icons.Filled.Close

        // This when is used as a value with no else branch, so the compiler accepts it only
        // because these four states cover every TaskState; adding a state means adding a colour
        // here.
        val color = when(performTask.state){
            TaskState.PROCESSING -> MaterialTheme.colors.primary
            TaskState.EXPIRED -> Color.Red
            TaskState.WAITING -> Color(0xFFFFDF00)
            TaskState.COMPLETED -> Color(0xFF4CAF50)
        }

        Icon(imageVector = vector, contentDescription = null,
        tint = color)
        Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
            Arrangement.Top, Alignment.Start) {
            Text(text = performTask.task.name, overflow = TextOverflow.Ellipsis)
            // With a start time the caption reads "<code> с <start> до <execution>"; without one
            // it reads "<code> до <execution>". Both forms print only the date.
            if(performTask.startTime != null){
                Text(text = "${performTask.task.code} с ${dateFormatter.format(performTask.startTime)} " +
                        "до ${dateFormatter.format(performTask.executionTime)}", color = Color.Gray,
                    style = MaterialTheme.typography.caption)
            }else {
                Text(text = "${performTask.task.code} до ${dateFormatter.format(performTask.executionTime)}", color = Color.Gray,
                    style = MaterialTheme.typography.caption)
            }
        }
    }
}

/**
 * Only the Error case exists. showSnackbar suspends until the snackbar is dismissed, so errors
 * that follow are shown one after another rather than all at once.
 */
suspend fun handleSideEffect(sideEffect: PerformTasksSideEffect, appState: AppState){
    when(sideEffect){
        is PerformTasksSideEffect.Error -> appState.scaffoldState.snackbarHostState.showSnackbar(sideEffect.text)
    }
}
