/*
 * Pages through projects from ProjectService, filtered by an optional search string and type id.
 * It follows the same page-key and error rules as the project task source but shows the server's
 * items unchanged.
 */
package ru.selsarex.fixphoto.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.haroldadmin.cnradapter.NetworkResponse

import ru.selsarex.fixphoto.model.project.Project
import ru.selsarex.fixphoto.service.ProjectService

class ProjectSource(
    private val projectService: ProjectService,
    private val search: String? = null,
    private val type: Long? = null
) : PagingSource<Int, Project>() {

    override fun getRefreshKey(state: PagingState<Int, Project>): Int? =
        state.anchorPage()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Project> {
        val page = params.key ?: 0
        // The page, search and type are passed by position, so their order must match
        // ProjectService.projects.
        return when (val response = projectService.projects(page, search, type)) {
            is NetworkResponse.Success -> {
                // The server's first and last flags set the keys, so paging stops at either end.
                LoadResult.Page(
                    data = response.body.content,
                    prevKey = if (response.body.first) null else page - 1,
                    nextKey = if (response.body.last) null else page + 1
                )
            }
            is NetworkResponse.Error -> {
                // The fallback order is the thrown error, then the server's message, then a fixed
                // text.
                val error = response.error ?: Exception(
                    response.body?.message ?: "Произошла ошибка"
                )
                LoadResult.Error(error)
            }
        }
    }
}
