/*
 * Declares the Retrofit endpoints for signing in and resetting a password. Each returns a
 * NetworkResponse that carries either the parsed body or an ErrorResponse.
 */
package ru.selsarex.fixphoto.service

import com.haroldadmin.cnradapter.NetworkResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.selsarex.fixphoto.model.ErrorResponse
import ru.selsarex.fixphoto.model.auth.LoginRequest
import ru.selsarex.fixphoto.model.auth.LoginResponse
import ru.selsarex.fixphoto.model.auth.ResetRequest

interface AuthService {
    /**
     * This is the same login endpoint as suspendAuth, but it is returned as a Call for callers
     * outside coroutines that execute or enqueue it themselves.
     */
    @POST("authentication/login")
    fun auth(@Body loginRequest: LoginRequest):
            Call<NetworkResponse<LoginResponse, ErrorResponse>>

    @POST("authentication/login")
    suspend fun suspendAuth(@Body loginRequest: LoginRequest):
            NetworkResponse<LoginResponse, ErrorResponse>

    @POST("authentication/reset")
    suspend fun reset(@Body resetRequest: ResetRequest): NetworkResponse<Unit, ErrorResponse>
}
