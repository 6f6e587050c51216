// Stand-in for the unserved library com.haroldadmin:NetworkResponseAdapter: the result type that
// Retrofit services return through NetworkResponseAdapterFactory, so failures arrive as values.
package com.haroldadmin.cnradapter

import java.io.IOException
import retrofit2.Response

/**
 * The outcome of one call: [Success] with the converted body of S, or an [Error] carrying the
 * converted error body E (server errors only) and the failure (network and unknown errors).
 */
sealed interface NetworkResponse<out S : Any, out E : Any> {

    /** A 2xx answer; [body] is Unit for services declared with Unit. */
    data class Success<S : Any>(val body: S, val response: Response<*>) :
        NetworkResponse<S, Nothing> {
        val code: Int get() = response.code()
    }

    sealed interface Error<E : Any> : NetworkResponse<Nothing, E> {
        val body: E?
        val error: Throwable?
    }

    /** A non-2xx answer; [body] is null when the error body is empty or does not convert to E. */
    data class ServerError<E : Any>(override val body: E?, val response: Response<*>) : Error<E> {
        override val error: Throwable? get() = null
        val code: Int get() = response.code()
    }

    /** The request did not complete: no connection, timeout, broken stream. */
    data class NetworkError<E : Any>(override val error: IOException) : Error<E> {
        override val body: E? get() = null
    }

    /** Any other failure, for example a success body of another shape than S. */
    data class UnknownError<E : Any>(override val error: Throwable, val response: Response<*>?) :
        Error<E> {
        override val body: E? get() = null
    }
}
