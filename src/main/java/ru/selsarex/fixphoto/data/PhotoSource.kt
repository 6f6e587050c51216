/*
 * Pages the photos of one perform task from TaskService.photos into Paging 3. Each load asks for
 * one zero-based server page, and failures become LoadResult.Error instead of throwing.
 */
package ru.selsarex.fixphoto.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.haroldadmin.cnradapter.NetworkResponse

import ru.selsarex.fixphoto.photo.Photo
import ru.selsarex.fixphoto.service.TaskService

/**
 * The photos already uploaded to one perform task of a project.
 */
class PhotoSource(
    private val taskService: TaskService,
    private val projectId: Long,
    private val performTaskId: Long
) : PagingSource<Int, Photo>() {

    /**
     * A refresh reloads from the page around the last shown photo rather than from page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, Photo>): Int? =
        state.anchorPage()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Photo> {
        // Zero-based pages; a load without a key starts from page 0.
        val page = params.key ?: 0
        return when (val response = taskService.photos(projectId, performTaskId, page)) {
            is NetworkResponse.Success -> {
                // The body's first and last flags decide the keys. For example, a single-page
                // result with both flags true gives null keys, so no more pages are requested.
                LoadResult.Page(
                    data = response.body.content,
                    prevKey = if (response.body.first) null else page - 1,
                    nextKey = if (response.body.last) null else page + 1
                )
            }
            is NetworkResponse.Error -> {
                val error = response.error ?: Exception(
                    response.body?.message ?: "Произошла ошибка"
                )
                LoadResult.Error(error)
            }
        }
    }
}
