/*
 * Adds Sentry's trace and baggage headers, when the SDK supplies them, to each outgoing request so
 * the backend can join the same trace.
 */
package ru.selsarex.fixphoto.retrofit

import io.sentry.Sentry
import okhttp3.Interceptor
import okhttp3.Response

class SentryInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        Sentry.getTraceparent()?.let {
            requestBuilder.header(it.name, it.value)
        }
        Sentry.getBaggage()?.let {
            requestBuilder.header(it.name, it.value)
        }
        return chain.proceed(requestBuilder.build())
    }
}
