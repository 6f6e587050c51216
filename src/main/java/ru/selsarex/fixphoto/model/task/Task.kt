/*
 * Task record that carries its owning Project; unlike SimpleTask it has no description.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonClass
import ru.selsarex.fixphoto.model.project.Project

@JsonClass(generateAdapter = true)
data class Task(
        val id: Long,
        val code: String,
        val name: String,
        val photoCount: Int,
        val geo: Boolean,
        val state: TaskState,
        val status: TaskStatus,
        val project: Project
)
