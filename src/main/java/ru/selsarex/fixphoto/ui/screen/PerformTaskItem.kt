package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.ui.components.AppState

/** A single row of the task list; nothing is drawn while the item is not loaded yet. */
internal class PerformTaskItem(
    private val pagingItems: LazyPagingItems<PerformTask>,
    private val appState: AppState,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Indexing LazyPagingItems also records the access, which can make paging load further
        // pages.
        val task = pagingItems[index]
        if (task != null) {
            PerformTaskCard(
                task,
                OpenTaskAction(appState, task),
            )
            // The divider is drawn only under loaded rows, so positions that are not loaded yet
            // leave no empty lines.
            Divider()
        }
    }
}
