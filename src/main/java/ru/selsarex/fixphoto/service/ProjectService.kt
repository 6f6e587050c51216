/*
 * Declares the Retrofit endpoints for listing projects page by page, loading one project by id and
 * fetching all project types.
 */
package ru.selsarex.fixphoto.service

import com.haroldadmin.cnradapter.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ru.selsarex.fixphoto.model.ErrorResponse
import ru.selsarex.fixphoto.model.Page
import ru.selsarex.fixphoto.model.project.Project
import ru.selsarex.fixphoto.model.project.ProjectType

interface ProjectService {
    /**
     * Retrofit leaves out query parameters whose value is null, so the defaults give an unfiltered
     * list.
     */
    @GET("projects/perform")
    suspend fun projects(
        @Query("page") page: Int,
        @Query("search") search: String? = null,
        @Query("typeId") type: Long? = null
    ): NetworkResponse<Page<Project>, ErrorResponse>

    @GET("projects/{id}")
    suspend fun project(@Path("id") id: Long): NetworkResponse<Project, ErrorResponse>

    @GET("projectTypes")
    suspend fun projectTypes(): NetworkResponse<List<ProjectType>, ErrorResponse>
}
