/*
 * Pages through a project's tasks from the server and turns each task into a PerformTask, the form
 * the paged list shows. Paging calls load with a page key, and load passes that page and the fixed
 * search, label and status filters to TaskService.projectTasks. Each returned task is collapsed to
 * one chosen perform task wrapped with a copy of the task's fields. Neighbouring page keys come
 * from the response's first and last flags, and a failed call becomes a LoadResult.Error.
 */
package ru.selsarex.fixphoto.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.haroldadmin.cnradapter.NetworkResponse

import ru.selsarex.fixphoto.model.task.Label
import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.model.task.Task
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.service.TaskService

class ProjectPerformTaskSource(
    private val taskService: TaskService,
    private val projectId: Long,
    private val search: String? = null,
    private val label: Label? = null,
    private val status: TaskState? = null
) : PagingSource<Int, PerformTask>() {

    /**
     * Paging uses this key to reload around the user's position after the data is invalidated.
     */
    override fun getRefreshKey(state: PagingState<Int, PerformTask>): Int? =
        state.anchorPage()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PerformTask> {
        // A null key means the first load, so pages are zero-based and start at 0.
        val page = params.key ?: 0
        return when (val response = taskService.projectTasks(
            projectId = projectId,
            page = page,
            search = search,
            label = label?.id,
            state = status?.name
        )) {
            is NetworkResponse.Success -> {
                val content = response.body.content.map {
                    // First perform task not yet completed, otherwise the last one
                    val performTask = it.performTasks.firstOrNull { task ->
                        task.completedAt == null
                    } ?: it.performTasks.last()

                    PerformTask(
                        performTask.id, Task(
                            it.id, it.code, it.name, it.photoCount,
                            it.geo, it.state, it.status, it.project
                        ),
                        performTask.executionTime, performTask.startTime,
                        performTask.state, performTask.status, performTask.completedAt
                    )
                }

                // For page 3 that is neither first nor last, prevKey is 2 and nextKey is 4; a null
                // key stops Paging loading in that direction.
                LoadResult.Page(
                    data = content,
                    prevKey = if (response.body.first) null else page - 1,
                    nextKey = if (response.body.last) null else page + 1
                )
            }
            is NetworkResponse.Error -> {
                // Uses the thrown error if there is one, otherwise the server's message, otherwise
                // a fixed fallback text.
                val error = response.error ?: Exception(
                    response.body?.message ?: "Произошла ошибка"
                )
                LoadResult.Error(error)
            }
        }
    }
}
