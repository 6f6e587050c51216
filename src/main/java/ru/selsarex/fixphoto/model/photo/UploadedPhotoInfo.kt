/*
 * Describes an uploaded photo: a required uuid plus optional coordinates, a creation time string,
 * a caption flag, a PhotoSource and a version.
 */
package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonClass
import ru.selsarex.fixphoto.photo.PhotoSource

@JsonClass(generateAdapter = true)
 data class UploadedPhotoInfo(
    val uuid: String,

    val latitude: Double?,
    val longitude: Double?,
    val createdAt: String?,
    val caption: Boolean?,
    val source: PhotoSource?,

    val version: String?
)
