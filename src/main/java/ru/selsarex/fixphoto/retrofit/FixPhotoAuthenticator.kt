/*
 * OkHttp calls authenticate after a 401 challenge; the stored login and password are sent
 * synchronously to the auth endpoint, and on success the new token is saved and the request
 * retried with it. If the call yields no Success body, stored credentials are cleared and the
 * login screen is started. Returning null gives up, as happens as well when no credentials are
 * stored.
 */
package ru.selsarex.fixphoto.retrofit

import android.content.Context
import android.content.Intent
import com.haroldadmin.cnradapter.NetworkResponse
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import ru.selsarex.fixphoto.LoginActivity
import ru.selsarex.fixphoto.model.auth.LoginRequest
import ru.selsarex.fixphoto.service.AuthService

class FixPhotoAuthenticator(
    private val context: Context,
    private val authManager: AuthManager,
    private val authService: AuthService,
): Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val requestBuilder = response.request.newBuilder()
        authManager.fetchUserInfo()?.let {
            val loginResponse = authService.auth(LoginRequest(it.first,
                it.second)).execute()
            val apiResponse = loginResponse.body() as? NetworkResponse.Success
            if(apiResponse == null) {
                authManager.reset()
                context.startActivity(Intent(context.applicationContext,
                    LoginActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                return null
            }
            val token = apiResponse.body.token
            authManager.saveAuthToken(token)
            requestBuilder.header("Authorization", "Bearer $token")
            return requestBuilder.build()
        }
        return null
    }
}
