/*
 * Pages a project task's comments from CommentService into Paging 3, one server page per load,
 * with the server's first and last flags ending paging in each direction.
 */
package ru.selsarex.fixphoto.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.haroldadmin.cnradapter.NetworkResponse

import ru.selsarex.fixphoto.model.comment.Comment
import ru.selsarex.fixphoto.service.CommentService

/**
 * The comments of a task (not of a perform task) of a project.
 */
class CommentSource(
    private val commentService: CommentService,
    private val projectId: Long,
    private val taskId: Long
) : PagingSource<Int, Comment>() {

    override fun getRefreshKey(state: PagingState<Int, Comment>): Int? =
        state.anchorPage()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Comment> {
        // Zero-based pages; a load without a key starts from page 0.
        val page = params.key ?: 0
        return when (val response = commentService.comments(projectId, taskId, page)) {
            is NetworkResponse.Success -> {
                // For page 2 with first and last both false, the keys are 1 and 3; on the first
                // page prevKey is null, and on the last nextKey is null.
                LoadResult.Page(
                    data = response.body.content,
                    prevKey = if (response.body.first) null else page - 1,
                    nextKey = if (response.body.last) null else page + 1
                )
            }
            is NetworkResponse.Error -> {
                // An error with neither a cause nor a parsed body still yields an exception,
                // carrying the fallback text.
                val error = response.error ?: Exception(
                    response.body?.message ?: "Произошла ошибка"
                )
                LoadResult.Error(error)
            }
        }
    }
}
