/*
 * Immutable screen state for the task list: the paged task flow, a loading flag and the current
 * search text.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import ru.selsarex.fixphoto.model.task.PerformTask

data class PerformTasksState(
   val performTasks: Flow<PagingData<PerformTask>>,
   val loading: Boolean = true,
   val searchQuery: String? = null)
