package ru.selsarex.fixphoto.util

import com.haroldadmin.cnradapter.NetworkResponse

/**
 * Chains a request after a success; failures are rebuilt, not cast, because the success type
 * changes from S to R.
 */
internal suspend inline fun <S : Any, E: Any, R: Any> NetworkResponse<S, E>.combine(
    crossinline with: suspend (S) -> NetworkResponse<R, E>
): NetworkResponse<R, E> =
    when (this) {
        is NetworkResponse.Success<S> -> with(body)
        is NetworkResponse.ServerError<E> -> NetworkResponse.ServerError(body, response)
        is NetworkResponse.NetworkError<*> -> NetworkResponse.NetworkError(error)
        is NetworkResponse.UnknownError<*> -> NetworkResponse.UnknownError(error, response)
    }

/**
 * A server address as the code builds it; the JVM system property fixphoto.server (for example
 * http://127.0.0.1:8080) points every host at that one server instead, as tests and the start
 * command do with the backend stand-in.
 */
fun serverUrl(url: String): String = System.getProperty("fixphoto.server")
    ?.let { url.replaceFirst(Regex("^https://[^/]+"), it.trimEnd('/')) } ?: url
