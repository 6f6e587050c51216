// Stand-in for the unserved library com.haroldadmin:NetworkResponseAdapter: a Retrofit call adapter
// that turns every outcome of a call into a NetworkResponse instead of throwing.
package com.haroldadmin.cnradapter

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Handles `suspend fun x(): NetworkResponse<S, E>` (Retrofit asks for Call<NetworkResponse<S, E>>
 * then) and `fun x(): Call<NetworkResponse<S, E>>` alike; other return types are left to other
 * factories.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java) return null
        require(responseType is ParameterizedType) {
            "NetworkResponse must be parameterized as NetworkResponse<S, E>"
        }
        val successType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)
        val errorConverter =
            retrofit.responseBodyConverter<Any>(errorType, annotations)
        return NetworkResponseCallAdapter(successType, errorConverter)
    }
}

private class NetworkResponseCallAdapter(
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, Any>
) : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> =
        NetworkResponseCall(call, successType, errorConverter)
}

/**
 * Runs the delegate call and always delivers a successful Retrofit response whose body is the
 * NetworkResponse; nothing is thrown to the caller or passed to onFailure.
 */
private class NetworkResponseCall(
    private val delegate: Call<Any>,
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, Any>
) : Call<NetworkResponse<Any, Any>> {

    /**
     * Unlike the library, whose call throws UnsupportedOperationException from execute, this stub
     * runs synchronous calls and returns the NetworkResponse, with thrown exceptions turned into
     * NetworkError or UnknownError.
     */
    override fun execute(): Response<NetworkResponse<Any, Any>> {
        val result = try {
            toNetworkResponse(delegate.execute())
        } catch (e: Exception) {
            failure(e)
        }
        return Response.success(result)
    }

    override fun enqueue(callback: Callback<NetworkResponse<Any, Any>>) {
        delegate.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val result = try {
                    toNetworkResponse(response)
                } catch (e: Exception) {
                    failure(e)
                }
                callback.onResponse(this@NetworkResponseCall, Response.success(result))
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                callback.onResponse(this@NetworkResponseCall, Response.success(failure(t)))
            }
        })
    }

    private fun toNetworkResponse(response: Response<Any>): NetworkResponse<Any, Any> {
        if (response.isSuccessful) {
            val body = response.body()
            return when {
                body != null -> NetworkResponse.Success(body, response)
                // An empty body (e.g. 204) is a valid success only for Unit services.
                successType == Unit::class.java -> NetworkResponse.Success(Unit, response)
                else -> NetworkResponse.UnknownError(
                    IllegalStateException("Empty body in a ${response.code()} response"), response
                )
            }
        }
        val errorBody = response.errorBody()?.let { body ->
            try {
                if (body.contentLength() == 0L) null else errorConverter.convert(body)
            } catch (e: Exception) {
                null
            } finally {
                body.close()
            }
        }
        return NetworkResponse.ServerError(errorBody, response)
    }

    private fun failure(t: Throwable): NetworkResponse<Any, Any> =
        if (t is IOException) NetworkResponse.NetworkError(t)
        else NetworkResponse.UnknownError(t, null)

    override fun clone(): Call<NetworkResponse<Any, Any>> =
        NetworkResponseCall(delegate.clone(), successType, errorConverter)

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
