/*
 * Holds a list of UploadedPhotoInfo under the JSON key photos, using a generated adapter.
 */
package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadedPhotos(val photos: List<UploadedPhotoInfo>)
