package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonClass

import java.time.LocalDateTime

/**
 * One perform task in full: its SimpleTask, the number of uploaded photos and the closing comment.
 */
@JsonClass(generateAdapter = true)
data class PerformTaskDescription(
    val id: Long,
    val task: SimpleTask,
    val executionTime: LocalDateTime,
    val startTime: LocalDateTime?,
    val state: TaskState,
    val status: TaskStatus,
    val uploadedPhoto: Int,
    val comment: String?,
    val completedAt: LocalDateTime?,
)
