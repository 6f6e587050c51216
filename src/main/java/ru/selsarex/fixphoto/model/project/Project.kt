package ru.selsarex.fixphoto.model.project

import com.squareup.moshi.JsonClass

/**
 * avatar is an image path or null, when the initial of the name is drawn instead.
 */
@JsonClass(generateAdapter = true)
data class Project(
    val id: Long,
    val code: String,
    val name: String,
    val avatar: String?
)
