/*
 * Shows the paged perform-task list with swipe-to-refresh. The Box's pullRefresh modifier passes
 * drag gestures to a shared pull-refresh state. Pulling far enough runs RefreshPagingAction on the
 * same paging items. The spinner shows while their refresh load state is Loading.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.ui.components.AppState

internal class PerformTaskListPullRefreshContent(
    private val pagingItems: LazyPagingItems<PerformTask>,
    private val appState: AppState,
) {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke() {
        // refreshing is recomputed from loadState.refresh on every recomposition, so the spinner
        // only stops once the refresh leaves Loading, whether it ends as NotLoading or Error.
        val pullRefreshState = rememberPullRefreshState(
            refreshing = pagingItems.loadState.refresh == LoadState.Loading,
            onRefresh = RefreshPagingAction(pagingItems)
        )

        Box(
            modifier = Modifier.pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(vertical = 5.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start,
                content = PerformTaskListContent(pagingItems, appState)
            )
            // Declared after the LazyColumn so it draws on top of the list. It reads the same
            // refresh condition and state object as the modifier, so gesture and spinner stay in
            // step.
            PullRefreshIndicator(
                refreshing = pagingItems.loadState.refresh == LoadState.Loading,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}
