/*
 * Server-side photo record, read through a Moshi-generated adapter; it has an address and upload
 * time.
 */
package ru.selsarex.fixphoto.photo

import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class Photo(
    val id: Long,
    val latitude: Double?,
    val longitude: Double?,
    val address: String,
    val uploadedAt: LocalDateTime,
    val createdAt: LocalDateTime,
) : PhotoHolder
