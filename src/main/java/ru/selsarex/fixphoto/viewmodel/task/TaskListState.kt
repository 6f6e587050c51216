/*
 * Task screen state: the task, null until loaded, and a loading flag that starts true.
 */
package ru.selsarex.fixphoto.viewmodel.task

import ru.selsarex.fixphoto.model.task.ProjectTask

data class TaskListState(
    val task: ProjectTask?,
    val loading: Boolean = true
)
