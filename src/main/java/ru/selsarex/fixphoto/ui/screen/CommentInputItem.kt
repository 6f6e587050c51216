package ru.selsarex.fixphoto.ui.screen

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

internal class CommentInputItem(private val viewModel: PerformTaskViewModel, private val context: Context) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The item's context reads the attachments' names; entered text and picked attachment URIs
        // go to sendComment together with the same context.
        TaskComment(context) { comment: String, attachments: List<Uri> ->
            viewModel.sendComment(comment, attachments, context)
        }
    }
}
