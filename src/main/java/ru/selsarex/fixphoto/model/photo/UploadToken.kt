/*
 * Holds an upload signature with a Long expire value, serialized through a generated Moshi
 * adapter.
 */
package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
 data class UploadToken(
    val signature: String,
    val expire: Long
)
