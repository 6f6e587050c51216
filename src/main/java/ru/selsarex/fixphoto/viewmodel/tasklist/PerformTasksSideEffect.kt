/*
 * Defines the single error side effect the task list can emit, carrying display text.
 */
package ru.selsarex.fixphoto.viewmodel.tasklist

sealed class PerformTasksSideEffect {
    data class Error(val text: String): PerformTasksSideEffect()
}
