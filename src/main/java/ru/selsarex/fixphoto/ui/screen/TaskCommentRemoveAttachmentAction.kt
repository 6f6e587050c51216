/*
 * Callback that removes one URI from the shared attachment state when invoked.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class TaskCommentRemoveAttachmentAction(
    private val attachments: MutableState<List<Uri>>,
    private val uri: Uri
) :
    () -> Unit {
    override fun invoke() {
        // A new filtered list is assigned, which writes the state; every entry equal to uri is
        // dropped, and an absent uri leaves the contents unchanged.
        attachments.value = attachments.value.filter { it != uri }
    }
}
