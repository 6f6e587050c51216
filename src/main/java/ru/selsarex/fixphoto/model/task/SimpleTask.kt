/*
 * Flat task record of identity, texts, photo count, geo flag, state and status, read and written
 * as JSON.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SimpleTask (val id: Long, val code: String, val name: String, val description: String, val photoCount:Int, val geo:Boolean, val state: TaskState, val status: TaskStatus)
