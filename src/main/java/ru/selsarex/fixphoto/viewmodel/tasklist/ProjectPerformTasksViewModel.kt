/*
 * Shows one project's tasks as a paged list that can be searched and filtered by label and status,
 * plus the project and its labels loaded once on creation. Each intent reduces an immutable state;
 * any change of search or filters swaps in a new paging flow built from that state. Label and
 * status selections are only stored until applyFilters() rebuilds the list. Failed requests become
 * Error side effects instead of state.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.haroldadmin.cnradapter.NetworkResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import ru.selsarex.fixphoto.data.ProjectPerformTaskSource
import ru.selsarex.fixphoto.model.task.Label
import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.service.ProjectService
import ru.selsarex.fixphoto.service.TaskService

@HiltViewModel
class ProjectPerformTasksViewModel @Inject constructor(
    private val taskService: TaskService,
    private val projectService: ProjectService,
    savedStateHandle: SavedStateHandle
) : ViewModel(), ContainerHost<ProjectPerformTasksState, ProjectPerformTasksSideEffect> {
    /**
     * A missing "projectId" argument makes construction throw IllegalStateException.
     */
    private val projectId = checkNotNull(savedStateHandle.get<Long>("projectId"))

    /**
     * The first list has no query, label or status. onCreate runs load() when the container is
     * created.
     */
    override val container: Container<ProjectPerformTasksState, ProjectPerformTasksSideEffect> =
        container(ProjectPerformTasksState(tasks = pager()), onCreate = { load() })

    // A cleared query reloads the list; a typed query only updates the text until search() is called.
    fun updateSearch(searchQuery: String?) = intent {
        if (searchQuery == null) {
            // pager(state, …) falls back to state.searchQuery when no query is given. Passing a
            // copy with a null query keeps the old text from being reused, while the label and
            // status stay.
            reduce { state.copy(tasks = pager(state.copy(searchQuery = null)), searchQuery = searchQuery) }
        } else reduce { state.copy(searchQuery = searchQuery) }
    }

    fun search(searchQuery: String) = intent {
        // The query comes from the argument. Label and status come from the current state.
        reduce { state.copy(tasks = pager(state, searchQuery = searchQuery), searchQuery = searchQuery) }
    }

    /**
     * Requests the project and then the labels, one after the other. Each success is reduced into
     * state on its own.
     */
    private fun load() = intent {
        with(Dispatchers.IO) {
            val projectResponse = projectService.project(projectId)
            if (projectResponse is NetworkResponse.Success) {
                reduce { state.copy(project = projectResponse.body) }
            } else if (projectResponse is NetworkResponse.Error) {
                // Message order: the error body's message, then the exception's localized message,
                // then a fixed default.
                if (projectResponse.body != null)
                    postSideEffect(ProjectPerformTasksSideEffect.Error(projectResponse.body?.message ?: "Произошла ошибка"))
                else
                    postSideEffect(ProjectPerformTasksSideEffect.Error(projectResponse.error?.localizedMessage ?: "Произошла ошибка"))
            }
            // Labels are requested whatever the project request returned.
            val labelsResponse = taskService.projectLabels(projectId)
            if (labelsResponse is NetworkResponse.Success) {
                reduce { state.copy(labels = labelsResponse.body) }
            } else if (labelsResponse is NetworkResponse.Error) {
                if (labelsResponse.body != null)
                    postSideEffect(ProjectPerformTasksSideEffect.Error(labelsResponse.body?.message ?: "Произошла ошибка"))
                else
                    postSideEffect(ProjectPerformTasksSideEffect.Error(labelsResponse.error?.localizedMessage ?: "Произошла ошибка"))
            }
        }
    }

    /**
     * Every call builds a new Pager with pages of 10. cachedIn keeps its pages for the ViewModel's
     * lifetime, so collectors share one load.
     */
    private fun pager(searchQuery: String? = null, label: Label? = null, status: TaskState? = null): Flow<PagingData<PerformTask>> =
        Pager(PagingConfig(pageSize = 10)) {
            ProjectPerformTaskSource(taskService, projectId, searchQuery, label, status)
        }.flow.cachedIn(viewModelScope)

    /**
     * A null argument falls back to the state's value. A filter can therefore only be cleared by
     * clearing it in state first.
     */
    private fun pager(state: ProjectPerformTasksState, searchQuery: String? = null, label: Label? = null, status: TaskState? = null): Flow<PagingData<PerformTask>> =
        Pager(PagingConfig(pageSize = 10)) {
            ProjectPerformTaskSource(taskService, projectId, searchQuery ?: state.searchQuery, label
                ?: state.selectedLabel, status ?: state.selectedStatus)
        }.flow.cachedIn(viewModelScope)

    /**
     * Only records the choice. The list changes when applyFilters() runs.
     */
    fun selectLabel(label: Label?) = intent {
        reduce { state.copy(selectedLabel = label) }
    }

    fun selectStatus(status: TaskState?) = intent {
        reduce { state.copy(selectedStatus = status) }
    }

    /**
     * For example, after selectLabel(L) and selectStatus(S), the source gets state.searchQuery, L
     * and S.
     */
    fun applyFilters() = intent {
        reduce { state.copy(tasks = pager(state)) }
    }
}
