/*
 * Renders a paged, searchable list of one project's tasks with a bottom-sheet filter panel, driven
 * by an Orbit MVI view model. The screen reads the view model's state, turns its paging flow into
 * lazy list items and sends search text and filter choices back to the view model. Error side
 * effects are shown as snackbars through the shared app state. TaskFilters lays out reset and
 * apply buttons above the filter controls and holds the two menu-expanded flags those controls
 * use.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect
import ru.selsarex.fixphoto.model.task.Label
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.ui.components.AppBar
import ru.selsarex.fixphoto.ui.components.AppState
import ru.selsarex.fixphoto.ui.components.LocalAppState
import ru.selsarex.fixphoto.ui.components.Scaffold
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksSideEffect
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

@Composable
fun ProjectPerformTaskListScreen(viewModel: ProjectPerformTasksViewModel, appState: AppState = LocalAppState.current) {
    val uiState = viewModel.collectAsState().value
    val scope = rememberCoroutineScope()
    // The sheet starts hidden, and only the app bar's filter action opens it. That action runs
    // show() inside the remembered scope because show() is a suspend call.
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)

    // Each new page of the paging flow updates these items, which recomposes the list below.
    val pagedTasks = uiState.tasks.collectAsLazyPagingItems()

    // Side effects are collected for as long as this screen is composed and are passed to the
    // suspend handler one at a time.
    viewModel.collectSideEffect {
        handleSideEffect(it, appState)
    }

    Scaffold(
        title = "Задачи",
        subtitle = uiState.project?.name,
        searchQuery = uiState.searchQuery,
        actions = listOf(AppBar.Action("Фильтр", Icons.Outlined.FilterList, { scope.launch { sheetState.show() } })),
        hasSearch = true,
        onSearch = { viewModel.search(it) },
        onSearchChanged = { viewModel.updateSearch(it) }
    ) {
        // FilterPanelContent returns a lambda, which is called at once with the sheet's column
        // scope as its argument.
        ModalBottomSheetLayout(
            modifier = Modifier.fillMaxSize(),
            sheetContent = {
                FilterPanelContent(uiState, viewModel, scope, sheetState)(this)
            },
            sheetState = sheetState,
            content = {
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                        .padding(5.dp)
                        .padding(4.dp)
                ) {
                    // Reading an item by index also tells the paging library which position is on
                    // screen, so it can load further pages near that index.
                    items(pagedTasks.itemCount) { index ->
                        val item = pagedTasks[index]
                        // An item is null while its page has not loaded yet, so nothing is drawn
                        // for it.
                        if (item != null) {
                            PerformTaskCard(
                                item,
                                OpenTaskAction(appState, item)
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Only Error effects are handled, and any other effect is ignored. showSnackbar suspends until the
 * snackbar is dismissed, which holds up the effects after it.
 */
suspend fun handleSideEffect(sideEffect: ProjectPerformTasksSideEffect, appState: AppState) {
    if (sideEffect is ProjectPerformTasksSideEffect.Error) {
        appState.scaffoldState.snackbarHostState.showSnackbar(sideEffect.text)
    }
}

@Composable
fun TaskFilters(
    label: Label?,
    labels: List<Label>,
    selectLabel: (Label) -> Unit = {},
    status: TaskState?,
    selectStatus: (TaskState) -> Unit = {},
    onReset: () -> Unit = {},
    onApply: () -> Unit = {}
) {
    // These flags live here so the open or closed state of each menu survives recomposition; the
    // content below reads and writes them.
    val isLabelsMenuExpanded = remember { mutableStateOf(false) }
    val isStatusesMenuExpanded = remember { mutableStateOf(false) }

    // The fully qualified name picks the Material Scaffold rather than the app's own Scaffold
    // imported above.
    androidx.compose.material.Scaffold(
        modifier = Modifier.fillMaxWidth(),
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 5.dp, vertical = 0.dp)
            ) {
                Button(
                    onClick = onReset,
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.White, contentColor = MaterialTheme.colors.primary),
                    elevation = ButtonDefaults.elevation(0.dp)
                ) {
                    ResetButtonContent()
                }

                // The weighted spacer takes all free width, which pushes the apply button to the
                // right edge.
                Spacer(Modifier.weight(1f))

                Button(
                    onClick = onApply
                ) {
                    ApplyButtonContent()
                }
            }
        }
    ) {
        // The inner padding from the Scaffold keeps the filter controls below the button bar.
        Surface(
            modifier = Modifier
                .padding(it)
                .fillMaxWidth()
        ) {
            TaskFiltersContent(
                isLabelsMenuExpanded,
                isStatusesMenuExpanded,
                label,
                labels,
                selectLabel,
                status,
                selectStatus
            )()
        }
    }
}
