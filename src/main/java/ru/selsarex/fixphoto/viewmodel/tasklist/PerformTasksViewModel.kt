/*
 * Drives the task list through an Orbit container whose state carries both the paged task flow and
 * the search text. The pager shown at start has no filter. search builds a fresh filtered pager on
 * each call, while updateSearch only records typed text until the query is cleared. Since the flow
 * lives inside state, the UI must collect whichever flow the latest state holds.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import javax.inject.Inject
import kotlinx.coroutines.Job
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import ru.selsarex.fixphoto.data.PerformTaskSource
import ru.selsarex.fixphoto.service.TaskService

class PerformTasksViewModel@Inject constructor(val taskService: TaskService):
    ViewModel(),
    ContainerHost<PerformTasksState,PerformTasksSideEffect>{
    /**
     * Pages load 10 items at a time, and cachedIn keeps loaded pages in viewModelScope so
     * collecting again after a configuration change does not reload them.
     */
    override val container =container<PerformTasksState,PerformTasksSideEffect>(
        PerformTasksState(
            performTasks =  Pager(PagingConfig(10)){
                PerformTaskSource(taskService)
            }.flow.cachedIn(viewModelScope))
    )

    // A cleared query reloads the unfiltered list; otherwise only the query text is stored.
    fun updateSearch(searchQuery: String?) = intent {
        if(searchQuery==null){
            reduce {
                state.copy(
                    performTasks =  Pager(PagingConfig(10)){
                        PerformTaskSource(taskService,searchQuery)
                    }.flow.cachedIn(viewModelScope),
                    searchQuery = searchQuery)
            }
        } else {
            reduce {
                state.copy(
                    searchQuery = searchQuery)
            }
        }
    }

    /**
     * Always replaces the pager, so every call restarts paging from the first page, even when the
     * query is unchanged.
     */
    fun search(searchQuery: String?) = intent {
        reduce {
            state.copy(
                performTasks =  Pager(PagingConfig(10)){
                    PerformTaskSource(taskService,searchQuery)
                }.flow.cachedIn(viewModelScope),
                searchQuery = searchQuery)
        }
    }
}
