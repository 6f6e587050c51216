package ru.selsarex.fixphoto.ui.screen

import androidx.paging.compose.LazyPagingItems
import ru.selsarex.fixphoto.model.task.PerformTask

/** Reloads the paged task list on pull-to-refresh. */
internal class RefreshPagingAction(private val pagingItems: LazyPagingItems<PerformTask>) : () -> Unit {
    /**
     * Starts a reload of the list from the paging source.
     */
    override fun invoke() {
        pagingItems.refresh()
    }
}
