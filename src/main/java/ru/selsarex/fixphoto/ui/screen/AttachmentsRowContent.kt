/*
 * Shows one TaskAttachment per attachment of the comment, in list order, and opens that
 * attachment's link in the UriHandler when it is clicked.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.UriHandler
import ru.selsarex.fixphoto.model.comment.Attachment
import ru.selsarex.fixphoto.model.comment.Comment
import ru.selsarex.fixphoto.util.serverUrl

internal class AttachmentsRowContent(private val comment: Comment, private val uriHandler: UriHandler) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
        for (attachment: Attachment in comment.attachments) {
            TaskAttachment(attachment) {
                // The attachment's address is appended to the attachments path, and the whole
                // string goes through serverUrl before it is opened. A comment with no attachments
                // shows nothing.
                uriHandler.openUri(serverUrl("https://files.example/api/attachments/${attachment.address}"))
            }
        }
    }
}
