/*
 * Status-picker callback that forwards the chosen task state, or null for none, to the view model.
 */
package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

class SelectStatusAction(private val viewModel: ProjectPerformTasksViewModel) : (TaskState?) -> Unit {
    override fun invoke(state: TaskState?) {
        viewModel.selectStatus(state)
    }
}
