package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonClass

import java.time.LocalDateTime

/**
 * A perform task in a list, with its full Task; startTime and completedAt may be null.
 */
@JsonClass(generateAdapter = true)
data class PerformTask(
    val id: Long,
    val task: Task,
    val executionTime: LocalDateTime,
    val startTime: LocalDateTime?,
    val state: TaskState,
    val status: TaskStatus,
    val completedAt: LocalDateTime?,
)
