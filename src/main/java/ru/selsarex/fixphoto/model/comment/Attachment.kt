/*
 * Holds one comment attachment's name, address and type as strings.
 */
package ru.selsarex.fixphoto.model.comment

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Attachment(
    val name: String,
    val address: String,
    val type: String,
)
