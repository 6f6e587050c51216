/*
 * One-off events for the task screen: show an error text or reload comments.
 */
package ru.selsarex.fixphoto.viewmodel.performtask

sealed class PerformTaskSideEffect {
    data class Error(val text: String) : PerformTaskSideEffect()

    object RefreshComments : PerformTaskSideEffect()
}
