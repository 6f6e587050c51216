/*
 * One-off events for the projects screen: an error message or a refresh signal.
 */
package ru.selsarex.fixphoto.viewmodel.projects

sealed class ProjectsSideEffect {
    data class Error(val text: String) : ProjectsSideEffect()

    object Refresh : ProjectsSideEffect()
}
