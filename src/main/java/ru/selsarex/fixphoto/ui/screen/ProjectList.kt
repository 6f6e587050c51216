/*
 * Shows a paged, searchable list of projects with a bottom sheet for filtering by project type,
 * driven by the ProjectsViewModel state. ProjectListScreen reads that state, turns its paging flow
 * into lazy items and passes side effects to handleSideEffect, which either reloads the pages or
 * shows a snackbar. Search text and type taps go back to the view model, and tapping a project
 * opens its tasks route. ProjectCard and ProjectTypeCard draw the rows of the two lists.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect
import ru.selsarex.fixphoto.model.project.Project
import ru.selsarex.fixphoto.model.project.ProjectType
import ru.selsarex.fixphoto.ui.components.AppBar
import ru.selsarex.fixphoto.ui.components.AppState
import ru.selsarex.fixphoto.ui.components.Avatar
import ru.selsarex.fixphoto.ui.components.Scaffold
import ru.selsarex.fixphoto.ui.components.LocalAppState
import ru.selsarex.fixphoto.viewmodel.projects.ProjectsSideEffect
import ru.selsarex.fixphoto.viewmodel.projects.ProjectsState
import ru.selsarex.fixphoto.viewmodel.projects.ProjectsViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProjectListScreen(viewModel: ProjectsViewModel, appState: AppState = LocalAppState.current) {
    val state by viewModel.collectAsState()
    val bottomState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    // The items come from whatever pagingData the current state holds. The same pagingItems object
    // is handed to side-effect handling, so a Refresh effect reloads the list that is on screen.
    val pagingItems = state.pagingData.collectAsLazyPagingItems()

    // Side effects are only handled while this screen is composed, using the current appState and
    // pagingItems.
    viewModel.collectSideEffect { sideEffect -> handleSideEffect(sideEffect, appState, pagingItems) }

    Scaffold(
        title = "Проекты",
        actions = listOf(
            AppBar.Action("Фильтр", Icons.Outlined.FilterList, {
                // The sheet's show and hide are suspending animations, so they run in the
                // composition's coroutine scope rather than in the click callback itself.
                scope.launch {
                    // The filter button toggles the sheet. A hidden sheet is shown and the
                    // coroutine returns early; a visible sheet is hidden.
                    if (!bottomState.isVisible) {
                        bottomState.show()

                        return@launch
                    }

                    bottomState.hide()
                }
            })
        ),
        hasSearch = true,
        onSearch = { query -> viewModel.search(query) },
        onSearchChanged = { query -> viewModel.updateSearch(query) },
        searchQuery = state.searchQuery
    ) {
        ModalBottomSheetLayout(sheetContent = {
            Text("Категории", modifier = Modifier.padding(10.dp), style = MaterialTheme.typography.h6)

            LazyColumn(Modifier.fillMaxSize()) {
                // A type row is highlighted when its id equals selectedType. Tapping the
                // highlighted row sends null, which clears the filter, and tapping any other row
                // sends its id, so at most one type is selected at a time.
                items(state.projectTypes) { type ->
                    ProjectTypeCard(
                        type,
                        selected = type.id == state.selectedType,
                        onClick = {
                            if (type.id == state.selectedType) {
                                viewModel.selectType(null)
                            } else {
                                viewModel.selectType(type.id)
                            }
                        }
                    )
                }
            }
        }, sheetState = bottomState) {
            // The indicator counts as refreshing only while the refresh load is Loading, so
            // loading further pages never shows it. Pulling calls refresh, which reloads from the
            // first page.
            val pullState = rememberPullRefreshState(
                refreshing = pagingItems.loadState.refresh == LoadState.Loading,
                onRefresh = { pagingItems.refresh() }
            )

            Box(Modifier.pullRefresh(pullState)) {
                LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.Start) {
                    // Reading pagingItems[idx] also lets paging load further pages as the user
                    // scrolls toward the end. A null item renders nothing, not even a divider.
                    items(pagingItems.itemCount) { idx ->
                        val project = pagingItems[idx]

                        project?.let {
                            ProjectCard(it) {
                                // The route is built from the project id; for example, id 42 gives
                                // "projects/42/tasks".
                                appState.navController.navigate("projects/${it.id}/tasks")
                            }

                            Divider()
                        }
                    }
                }

                // The indicator is declared after the list inside the Box, so it draws on top of
                // the list at the top centre.
                PullRefreshIndicator(
                    refreshing = pagingItems.loadState.refresh == LoadState.Loading,
                    state = pullState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }

}

@Composable
fun ProjectCard(project: Project, onClick: () -> Unit) {
    // Padding comes before clickable, so the touch area is the padded inner row and does not
    // include the outer margin.
    Row(modifier = Modifier
        .padding(horizontal = 20.dp, vertical = 10.dp)
        .fillMaxWidth()
        .clickable { onClick() }, verticalAlignment = Alignment.CenterVertically) {
        Avatar(project)

        Column(Modifier.padding(horizontal = 10.dp, vertical = 0.dp)) {
            Text(project.name, style = MaterialTheme.typography.h6)
            Text(project.code, color = Color.Gray, style = MaterialTheme.typography.caption)
        }
    }
}

@Composable
fun ProjectTypeCard(type: ProjectType, selected: Boolean = false, onClick: () -> Unit) {
    Row(modifier = Modifier
        .padding(horizontal = 10.dp, vertical = 5.dp)
        .fillMaxWidth()
        .clickable { onClick() }, verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.padding(horizontal = 10.dp, vertical = 0.dp)) {
            // Color.Unspecified lets an unselected name fall back to the text colour around it.
            Text(type.name, color = if (selected) MaterialTheme.colors.primary else Color.Unspecified)
        }
    }
}

/**
 * This function suspends because showSnackbar waits until the snackbar is dismissed or times out.
 * A Refresh effect reloads the list from the first page.
 */
suspend fun handleSideEffect(sideEffect: ProjectsSideEffect, appState: AppState, pagingItems: LazyPagingItems<Project>) {
    when (sideEffect) {
        ProjectsSideEffect.Refresh -> pagingItems.refresh()
        is ProjectsSideEffect.Error -> appState.scaffoldState.snackbarHostState.showSnackbar(sideEffect.text)
    }
}
