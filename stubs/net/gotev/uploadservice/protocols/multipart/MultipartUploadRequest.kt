// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served): a multipart/form-data POST of files and parameters, sent in the background by
// UploadService with OkHttp.
package net.gotev.uploadservice.protocols.multipart

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.URLConnection
import java.util.UUID
import net.gotev.uploadservice.UploadService
import net.gotev.uploadservice.UploadServiceConfig
import net.gotev.uploadservice.network.ServerResponse
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class MultipartUploadRequest(private val context: Context, private val serverUrl: String) {
    private var uploadId = UUID.randomUUID().toString()
    private var fixedLength = true
    private val files = mutableListOf<Pair<String, String>>()
    private val parameters = mutableListOf<Pair<String, String>>()

    /** True sends a Content-Length (when the files' sizes are known), false a chunked body. */
    fun setUsesFixedLengthStreamingMode(fixedLength: Boolean) =
        apply { this.fixedLength = fixedLength }

    /** [path] is a content:// or file:// URI or a plain file path. */
    fun addFileToUpload(path: String, parameterName: String) =
        apply { files += parameterName to path }

    fun addParameter(paramName: String, paramValue: String) =
        apply { parameters += paramName to paramValue }

    fun setUploadID(uploadID: String) = apply { uploadId = uploadID }

    /**
     * Starts the upload in the background and returns its id; an upload with the same id that
     * is still running is left alone and no second one starts.
     */
    fun startUpload(): String {
        val url = serverUrl.toHttpUrl()
        require(files.isNotEmpty()) { "No file to upload" }
        val files = files.toList()
        val parameters = parameters.toList()
        val fixedLength = fixedLength
        UploadService.start(context, uploadId) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                parameters.forEach { (name, value) -> addFormDataPart(name, value) }
                files.forEach { (name, path) ->
                    val file = UploadFile(context, path, fixedLength)
                    addFormDataPart(name, file.name, file)
                }
            }.build()
            val request = Request.Builder().url(url).post(body).build()
            UploadServiceConfig.httpClient.newCall(request).execute().use {
                ServerResponse(it.code, it.body?.string().orEmpty())
            }
        }
        return uploadId
    }
}

/** One file part, read anew each time OkHttp writes the body. */
private class UploadFile(
    private val context: Context,
    path: String,
    fixedLength: Boolean
) : RequestBody() {
    private val uri = Uri.parse(path).takeIf { it.scheme == ContentResolver.SCHEME_CONTENT }
    private val file = if (uri != null) null else File(
        Uri.parse(path).takeIf { it.scheme == ContentResolver.SCHEME_FILE }?.path ?: path
    )

    private val resolver: ContentResolver get() = context.contentResolver

    val name: String = if (uri == null) file!!.name else displayName(uri)
    private val type: MediaType? =
        (if (uri != null) resolver.getType(uri) else URLConnection.guessContentTypeFromName(name))
            ?.toMediaTypeOrNull()
    private val length: Long = when {
        !fixedLength -> -1L
        uri != null -> resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
        else -> file!!.length()
    }

    init {
        if (file != null && !file.isFile) throw FileNotFoundException(file.path)
    }

    private fun displayName(uri: Uri): String =
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"

    private fun open(): InputStream =
        if (uri != null) resolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        else file!!.inputStream()

    override fun contentType(): MediaType? = type ?: "application/octet-stream".toMediaTypeOrNull()

    override fun contentLength(): Long = length

    override fun writeTo(sink: BufferedSink) {
        open().source().use { sink.writeAll(it) }
    }
}
