/*
 * Chooses what the task-completion slot shows, based on the task's state and its comment.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskState
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

internal class TaskCompleteItem(
    private val state: PerformTaskState,
    private val viewModel: PerformTaskViewModel,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val comment = state.performTask!!.comment

        // A COMPLETED task with a non-blank comment shows that comment. A COMPLETED task with a
        // null or blank comment shows nothing, and so does a WAITING task. Every other state shows
        // the close control, which is wired to closeTask.
        when {
            state.performTask.state == TaskState.COMPLETED && !comment
                .isNullOrBlank() -> TaskCompleteComment(comment)

            state.performTask.state != TaskState.COMPLETED && state.performTask.state !=
                    TaskState.WAITING -> TaskComplete(state.performTask, viewModel::closeTask)
        }
    }
}
