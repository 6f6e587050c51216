/*
 * One-off events for the task screen; an error carries only display text.
 */
package ru.selsarex.fixphoto.viewmodel.task

sealed class TaskListSideEffect {
    data class Error(val text: String) : TaskListSideEffect()
}
