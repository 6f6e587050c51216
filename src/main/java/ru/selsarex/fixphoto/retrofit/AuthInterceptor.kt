/*
 * OkHttp interceptor that adds a Bearer Authorization header with the stored token to each
 * request; with no token saved, the request goes out unchanged.
 */
package ru.selsarex.fixphoto.retrofit

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val authManager: AuthManager,
): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        authManager.fetchAuthToken()?.let {
            requestBuilder.addHeader("Authorization", "Bearer $it")
        }
        return chain.proceed(requestBuilder.build())
    }
}
