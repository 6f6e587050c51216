/*
 * Defines the single error side effect for a project's task list, carrying display text.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist

sealed class ProjectPerformTasksSideEffect {
    data class Error(val text: String): ProjectPerformTasksSideEffect()
}
