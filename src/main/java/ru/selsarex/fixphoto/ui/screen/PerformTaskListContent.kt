/*
 * Fills a lazy list with one task row per paged entry, and reuses a single item renderer for every
 * index.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.paging.compose.LazyPagingItems
import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.ui.components.AppState

internal class PerformTaskListContent(
    private val pagingItems: LazyPagingItems<PerformTask>,
    private val appState: AppState,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumnScope: LazyListScope) {
        val item = PerformTaskItem(pagingItems, appState)
        // Rows are indexed up to itemCount, and the renderer draws nothing where the paged entry
        // is still null.
        lazyColumnScope.items(
            pagingItems.itemCount,
        ) { index ->
            item(this, index)
        }
    }
}
