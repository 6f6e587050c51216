package ru.selsarex.fixphoto.model.project

import com.squareup.moshi.JsonClass

/**
 * A project category, the filter of the project list.
 */
@JsonClass(generateAdapter = true)
data class ProjectType(
    val id: Long,
    val name: String
)
