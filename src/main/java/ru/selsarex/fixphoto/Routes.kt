package ru.selsarex.fixphoto

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import ru.selsarex.fixphoto.ui.screen.CameraScreen
import ru.selsarex.fixphoto.ui.screen.PerformTaskListScreen
import ru.selsarex.fixphoto.ui.screen.PerformTaskScreen
import ru.selsarex.fixphoto.ui.screen.ProjectListScreen
import ru.selsarex.fixphoto.ui.screen.ProjectPerformTaskListScreen
import ru.selsarex.fixphoto.ui.screen.SettingsScreen
import ru.selsarex.fixphoto.ui.screen.TaskListScreen

/**
 * The view model of the current navigation entry, built by the app's graph; its SavedStateHandle
 * holds the entry's navigation arguments.
 */
@Composable
inline fun <reified VM : ViewModel> routeViewModel(): VM =
    viewModel(factory = (LocalContext.current.applicationContext as FixPhotoApplication).graph.viewModelFactory)

@Composable
fun ProjectsRoute() = ProjectListScreen(routeViewModel())

@Composable
fun TasksRoute() = PerformTaskListScreen(routeViewModel())

@Composable
fun SettingsRoute() = SettingsScreen(routeViewModel())

@Composable
fun ProjectTasksRoute() = ProjectPerformTaskListScreen(routeViewModel())

/**
 * ".../tasks/{taskId}/performTasks" lists the task's perform tasks; ".../tasks/{taskId}" and
 * ".../performTasks/{performTaskId}" show one perform task.
 */
@Composable
fun PerformTasksRoute() {
    val entry = LocalViewModelStoreOwner.current as NavBackStackEntry
    if (entry.destination.route?.endsWith("/performTasks") == true) TaskListScreen(routeViewModel())
    else PerformTaskScreen(routeViewModel())
}

/** ".../tasks/{taskId}/camera": the camera of the perform task taskId. */
@Composable
fun TakePhotoRoute() = CameraScreen(routeViewModel())
