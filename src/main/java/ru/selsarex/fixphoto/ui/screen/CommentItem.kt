/*
 * Draws one paged comment as a full-width column: a header row with the author's username on the
 * left and the formatted creation time on the right, then the comment text, then a wrapping row of
 * its attachments, with a divider below.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import ru.selsarex.fixphoto.model.comment.Comment

/**
 * One comment of the task: author and time, the text, then its attachments, which open through
 * uriHandler. Reading commentPaging[index] is what makes paging load further comments; a
 * position not loaded yet draws nothing.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun CommentItem(commentPaging: LazyPagingItems<Comment>, uriHandler: UriHandler, index: Int) {
    val comment = commentPaging[index]
    // A null slot renders nothing, divider included, so the list shows no empty row for it.
    if (comment != null) {
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(comment.author.username, style = MaterialTheme.typography.subtitle2)
                // The weighted spacer takes all the spare width, which pushes the time to the
                // row's right edge.
                Spacer(Modifier.weight(1f))
                Text(
                    dateTimeFormatter.format(comment.createdAt),
                    color = Color.Gray,
                    style = MaterialTheme.typography.caption
                )
            }
            // No maxLines is set and overflow is Visible, so a long comment wraps in full instead
            // of being cut.
            Text(comment.text, overflow = TextOverflow.Visible)
            FlowRow {
                // AttachmentsRowContent returns a function of the row scope. Calling it with this
                // puts the attachments straight into the FlowRow, so they wrap onto new lines.
                AttachmentsRowContent(comment, uriHandler)(this)
            }
        }
        Divider()
    }
}
