/*
 * Shows the comments heading with the current task's code, in the theme's subtitle2 style.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskState

internal class CommentTitleItem(private val state: PerformTaskState) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // performTask is asserted non-null, so this item may be composed only once the state holds
        // a loaded task; otherwise the !! throws.
        Text(
            text = "Комментарии к задаче ${state.performTask!!.task.code}:",
            style = MaterialTheme.typography.subtitle2,
        )
    }
}
