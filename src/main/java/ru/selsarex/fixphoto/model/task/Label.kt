package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonClass

/**
 * A project's task label; color is a colour string such as "#FF0000".
 */
@JsonClass(generateAdapter = true)
data class Label(
    val id: Long,
    val name: String,
    val color: String
)
