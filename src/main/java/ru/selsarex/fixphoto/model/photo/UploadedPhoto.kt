package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonClass

/**
 * The upload server's answer to a file upload: the id of the stored file.
 */
@JsonClass(generateAdapter = true)
data class UploadedPhoto(val id: String)
