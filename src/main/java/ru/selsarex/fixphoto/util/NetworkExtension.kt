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
