/*
 * Loads one project task, identified by the projectId and taskId navigation arguments, and exposes
 * it through an Orbit container. The container starts with no task and loading true, and its
 * onCreate hook calls load. On success the task is stored and loading is cleared. On any error
 * only loading is cleared, and an Error side effect is posted.
 */
package ru.selsarex.fixphoto.viewmodel.task

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.haroldadmin.cnradapter.NetworkResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import ru.selsarex.fixphoto.service.TaskService

class TaskListViewModel @Inject constructor(
    private val taskService: TaskService,
    savedStateHandle: SavedStateHandle
) : ViewModel(), ContainerHost<TaskListState, TaskListSideEffect> {
    /**
     * Both arguments are required: a missing key throws NullPointerException when the view model
     * is constructed.
     */
    private val projectId = savedStateHandle.get<Long>("projectId")!!
    private val taskId = savedStateHandle.get<Long>("taskId")!!

    override val container: Container<TaskListState, TaskListSideEffect> =
        container<TaskListState, TaskListSideEffect>(TaskListState(task = null), onCreate = { load() })


    fun load(): Job = intent {
        Dispatchers.IO
        val response = taskService.projectTask(projectId, taskId)
        when (response) {
            is NetworkResponse.Success -> {
                reduce { state.copy(task = response.body, loading = false) }
            }
            is NetworkResponse.Error -> {
                reduce { state.copy(loading = false) }
                // The error body's message is used first; without a body, the exception's
                // localized message is used, and failing both, a fixed default text.
                if (response.body != null) {
                    postSideEffect(TaskListSideEffect.Error(response.body?.message ?: "\u041f\u0440\u043e\u0438\u0437\u043e\u0448\u043b\u0430 \u043e\u0448\u0438\u0431\u043a\u0430"))
                } else {
                    postSideEffect(TaskListSideEffect.Error(response.error?.localizedMessage ?: "\u041f\u0440\u043e\u0438\u0437\u043e\u0448\u043b\u0430 \u043e\u0448\u0438\u0431\u043a\u0430"))
                }
            }
        }
    }
}
