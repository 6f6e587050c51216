package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonClass

import java.time.LocalDateTime

/**
 * Задание, выполняемое в рамках проекта
 */
@JsonClass(generateAdapter = true)
data class ProjectPerformTask(
    // id задания
    val id: Long,
    // плановая дата время выполнения
    val executionTime: LocalDateTime,
    // дата время старта выполнения
    val startTime: LocalDateTime?,
    // Состояние выполняемого задания
    val state: TaskState,
    // Статус выполнения задания
    val status: TaskStatus,
    // Дата время выполнения задания
    val completedAt: LocalDateTime?,
)
