package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonClass

/**
 * Body of the request that closes a perform task.
 */
@JsonClass(generateAdapter = true)
data class CompleteTask(val comment: String)
