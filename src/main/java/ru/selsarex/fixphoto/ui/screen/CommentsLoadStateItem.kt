/*
 * Picks one footer state from the paging load states of the comment list and draws it centred in a
 * padded, full-width column.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import ru.selsarex.fixphoto.model.comment.Comment

/**
 * Last row of the task screen, under the comments: a spinner while comments load, a retry
 * button when loading failed, and a note when the task has no comments.
 */
@Composable
internal fun CommentsLoadStateItem(commentPaging: LazyPagingItems<Comment>) {
    val loadState = commentPaging.loadState
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The order of branches matters. Loading wins over an error, so a failed append while
        // refresh reloads still shows the spinner. The empty note shows only when nothing is
        // loading or failed; otherwise the column stays empty.
        when {
            loadState.refresh is LoadState.Loading || loadState.append is LoadState.Loading ->
                CircularProgressIndicator()

            // A failed refresh and a failed append get the same button, and retry() asks paging to
            // repeat the failed load.
            loadState.refresh is LoadState.Error || loadState.append is LoadState.Error ->
                Button(onClick = { commentPaging.retry() }) {
                    Text("Повторить")
                }

            commentPaging.itemCount == 0 -> Text("Комментариев пока нет", color = Color.Gray)
        }
    }
}
