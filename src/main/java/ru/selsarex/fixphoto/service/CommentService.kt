/*
 * Declares the Retrofit endpoints for a task's comments: posting one as a multipart form and
 * reading them page by page. Server errors come back as ErrorResponse inside the NetworkResponse.
 */
package ru.selsarex.fixphoto.service

import com.haroldadmin.cnradapter.NetworkResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import ru.selsarex.fixphoto.model.ErrorResponse
import ru.selsarex.fixphoto.model.Page
import ru.selsarex.fixphoto.model.comment.Comment

interface CommentService {
    /**
     * The text goes as a part named "text". Each attachment part carries its own name and headers,
     * so an empty list sends the text alone.
     */
    @Multipart
    @POST("projects/{projectId}/tasks/{taskId}/comments")
    suspend fun writeComment(
        @Path("projectId") projectId: Long,
        @Path("taskId") taskId: Long,
        @Part("text") text: RequestBody,
        @Part attachments: List<MultipartBody.Part>
    ): NetworkResponse<Unit, ErrorResponse>

    /**
     * The page number picks which Page of comments the server returns.
     */
    @GET("projects/{projectId}/tasks/{taskId}/comments")
    suspend fun comments(
        @Path("projectId") projectId: Long,
        @Path("taskId") taskId: Long,
        @Query("page") page: Int
    ): NetworkResponse<Page<Comment>, ErrorResponse>
}
