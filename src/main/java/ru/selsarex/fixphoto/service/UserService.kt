/*
 * Declares the Retrofit endpoints for loading the current user and registering a device for that
 * user, both reporting failures as ErrorResponse.
 */
package ru.selsarex.fixphoto.service

import com.haroldadmin.cnradapter.NetworkResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.selsarex.fixphoto.model.ErrorResponse
import ru.selsarex.fixphoto.model.user.AddDevice
import ru.selsarex.fixphoto.model.user.User

interface UserService {
    @GET("user")
    suspend fun user(): NetworkResponse<User, ErrorResponse>

    @POST("user/device")
    suspend fun device(@Body device: AddDevice): NetworkResponse<Unit, ErrorResponse>
}
