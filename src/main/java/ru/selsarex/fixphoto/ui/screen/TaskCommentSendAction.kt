/*
 * Callback that hands the current comment text and attachments to onSend, then resets both shared
 * states.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class TaskCommentSendAction(
    private val onSend: (String, List<Uri>) -> Unit,
    private val comment: MutableState<String>,
    private val attachments: MutableState<List<Uri>>
) :
    () -> Unit {
    override fun invoke() {
        // Both values are read before clearing, so onSend gets the draft; if onSend throws, the
        // reset below is skipped and the draft stays.
        onSend(comment.value, attachments.value)
        comment.value = ""
        attachments.value = emptyList()
    }
}
