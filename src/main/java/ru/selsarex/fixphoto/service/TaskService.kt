/*
 * Declares the Retrofit endpoints for a project's labels and tasks, perform tasks and their
 * photos, and closing a perform task. It also covers the upload token and photo registration used
 * around file uploads. Every call suspends and returns a NetworkResponse holding either the body
 * or an ErrorResponse, and list endpoints return one Page per page number.
 */
package ru.selsarex.fixphoto.service

import com.haroldadmin.cnradapter.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.selsarex.fixphoto.model.ErrorResponse
import ru.selsarex.fixphoto.model.Page
import ru.selsarex.fixphoto.model.photo.TokenRequest
import ru.selsarex.fixphoto.model.photo.UploadToken
import ru.selsarex.fixphoto.model.photo.UploadedPhotos
import ru.selsarex.fixphoto.model.task.CompleteTask
import ru.selsarex.fixphoto.model.task.Label
import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.model.task.PerformTaskDescription
import ru.selsarex.fixphoto.model.task.ProjectTask
import ru.selsarex.fixphoto.photo.Photo

interface TaskService {
    @GET("projects/{projectId}/labels")
    suspend fun projectLabels(@Path("projectId") projectId: Long):
            NetworkResponse<List<Label>, ErrorResponse>

    /**
     * Null filters are dropped from the query. sort is sent as "priority" unless the caller passes
     * another value, or null to leave it out.
     */
    @GET("projects/{projectId}/tasks")
    suspend fun projectTasks(
        @Path("projectId") projectId: Long,
        @Query("page") page: Int,
        @Query("searchQuery") search: String? = null,
        @Query("labels") label: Long? = null,
        @Query("state") state: String? = null,
        @Query("sort") sort: String? = "priority"
    ): NetworkResponse<Page<ProjectTask>, ErrorResponse>

    @GET("projects/{projectId}/tasks/{taskId}")
    suspend fun projectTask(
        @Path("projectId") projectId: Long,
        @Path("taskId") taskId: Long
    ): NetworkResponse<ProjectTask, ErrorResponse>

    @GET("performTasks")
    suspend fun performTasks(
        @Query("page") page: Int,
        @Query("searchQuery") search: String? = null
    ): NetworkResponse<Page<PerformTask>, ErrorResponse>

    /**
     * This filters by a "status" parameter, while projectTasks names its filter "state". labels
     * takes a single id here too.
     */
    @GET("projects/{projectId}/performTasks")
    suspend fun projectPerformTasks(
        @Path("projectId") projectId: Long,
        @Query("page") page: Int,
        @Query("searchQuery") search: String? = null,
        @Query("labels") label: Long? = null,
        @Query("status") status: String? = null
    ): NetworkResponse<Page<PerformTask>, ErrorResponse>

    @GET("projects/{projectId}/performTasks/{performTaskId}")
    suspend fun performTask(
        @Path("projectId") projectId: Long,
        @Path("performTaskId") performTaskId: Long
    ): NetworkResponse<PerformTaskDescription, ErrorResponse>

    @GET("projects/{projectId}/performTasks/{performTaskId}/photos")
    suspend fun photos(
        @Path("projectId") projectId: Long,
        @Path("performTaskId") performTaskId: Long,
        @Query("page") page: Int
    ): NetworkResponse<Page<Photo>, ErrorResponse>

    /**
     * Success carries Unit, so callers only branch on the response type.
     */
    @POST("projects/{projectId}/performTasks/{performTaskId}/close")
    suspend fun closePerformTask(
        @Path("projectId") projectId: Long,
        @Path("performTaskId") performTaskId: Long,
        @Body request: CompleteTask
    ): NetworkResponse<Unit, ErrorResponse>

    /**
     * Posts the UploadedPhotos body to the photos collection of the perform task, the same path
     * that photos reads with GET.
     */
    @POST("projects/{projectId}/performTasks/{performTaskId}/photos")
    suspend fun uploadPhotos(
        @Path("projectId") projectId: Long,
        @Path("performTaskId") performTaskId: Long,
        @Body uploadedPhotos: UploadedPhotos
    ): NetworkResponse<Unit, ErrorResponse>

    /**
     * Two overloads share this POST path: this one sends a TokenRequest body and the next sends
     * none. PhotoService calls the one with no body, passing the project id first.
     */
    @POST("projects/{projectId}/performTasks/{performTaskId}/upload")
    suspend fun uploadToken(
        @Path("projectId") projectId: Long,
        @Path("performTaskId") performTaskId: Long,
        @Body tokenRequest: TokenRequest
    ): NetworkResponse<UploadToken, ErrorResponse>

    @POST("projects/{projectId}/performTasks/{performTaskId}/upload")
    suspend fun uploadToken(
        @Path("projectId") projectId: Long,
        @Path("performTaskId") performTaskId: Long
    ): NetworkResponse<UploadToken, ErrorResponse>

    /**
     * Removes one photo, addressed by all three ids.
     */
    @DELETE("projects/{projectId}/performTasks/{performTaskId}/photos/{photoId}")
    suspend fun deletePhoto(
        @Path("projectId") projectId: Long,
        @Path("performTaskId") performTaskId: Long,
        @Path("photoId") photoId: Long
    ): NetworkResponse<Unit, ErrorResponse>
}
