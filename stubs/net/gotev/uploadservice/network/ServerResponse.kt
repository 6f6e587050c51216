// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served): the upload server's answer.
package net.gotev.uploadservice.network

/** The HTTP status [code] and the response body read as text. */
data class ServerResponse(val code: Int, val bodyString: String) {
    val isSuccessful: Boolean get() = code in 200..299
}
