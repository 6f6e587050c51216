package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.ui.components.AppState

/** Navigates to the detail screen of the given task. */
internal class OpenTaskAction(
    private val appState: AppState,
    private val task: PerformTask,
) : () -> Unit {
    override fun invoke() {
        // The route is built from the project id and the task id, e.g. project 3 and task 17 give
        // projects/3/tasks/17.
        appState.navController.navigate(
            "projects/" + task.task.project.id + "/tasks/" + task.task.id,
        )
    }
}
