package ru.selsarex.fixphoto.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.haroldadmin.cnradapter.NetworkResponse

import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.service.TaskService

/**
 * The user's perform tasks across all projects, optionally filtered by a search text.
 */
class PerformTaskSource(
    private val taskService: TaskService,
    private val search: String? = null
) : PagingSource<Int, PerformTask>() {

    override fun getRefreshKey(state: PagingState<Int, PerformTask>): Int? =
        state.anchorPage()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PerformTask> {
        // Zero-based pages; a load without a key starts from page 0.
        val page = params.key ?: 0
        return when (val response = taskService.performTasks(page, search)) {
            is NetworkResponse.Success -> {
                // The server's first and last flags become null keys, ending paging that way.
                LoadResult.Page(
                    data = response.body.content,
                    prevKey = if (response.body.first) null else page - 1,
                    nextKey = if (response.body.last) null else page + 1
                )
            }
            is NetworkResponse.Error -> {
                // The thrown cause, then the server's message, then a generic text.
                val error = response.error ?: Exception(
                    response.body?.message ?: "Произошла ошибка"
                )
                LoadResult.Error(error)
            }
        }
    }
}
