/*
 * Holds one task's code, name, photo count, geo flag, perform tasks, state, status and owning
 * project, read and written by ProjectTaskJsonAdapter.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonClass
import ru.selsarex.fixphoto.model.project.Project

@JsonClass(generateAdapter = true)
data class ProjectTask(
    val id: Long,
    val code: String,
    val name: String,
    val photoCount: Int,
    val geo: Boolean,
    val performTasks: List<ProjectPerformTask>,
    val state: TaskState,
    val status: TaskStatus,
    val project: Project
)
