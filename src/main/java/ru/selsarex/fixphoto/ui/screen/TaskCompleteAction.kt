/*
 * Callback that passes the current comment text to onComplete; unlike sending, it leaves the
 * comment state untouched.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState

internal class TaskCompleteAction(
    private val onComplete: (String) -> Unit,
    private val comment: MutableState<String>
) :
    () -> Unit {
    override fun invoke() {
        onComplete(comment.value)
    }
}
