/*
 * Lays out the task screen inside a pull-to-refresh box. Once the state holds a task, a lazy
 * column shows the header, description, details, photos, completion control, comment title,
 * comment input, every paged comment and then the comments' load state. A refresh calls the view
 * model's load and refreshes both the photo and comment pagers, and the indicator follows
 * state.loading. The pagers, permission state, coroutine scope, sheet state and handlers all come
 * from the caller and are only passed on to the item composables.
 */
package ru.selsarex.fixphoto.ui.screen

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.permissions.PermissionState
import kotlinx.coroutines.CoroutineScope
import ru.selsarex.fixphoto.model.comment.Comment
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.Photo
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskState
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun PerformTaskBody(
    state: PerformTaskState,
    viewModel: PerformTaskViewModel,
    photoPaging: LazyPagingItems<Photo>,
    commentPaging: LazyPagingItems<Comment>,
    uploadingPhotos: State<List<LocalPhoto>>,
    context: Context,
    cameraRequest: () -> Unit,
    galleryPermissionState: PermissionState,
    scope: CoroutineScope,
    galleryPaging: LazyPagingItems<Uri>,
    sheetState: ModalBottomSheetState,
    uriHandler: UriHandler
) {
    // Pulling down reloads the task and both paged lists
    val pullRefreshState = rememberPullRefreshState(refreshing = state.loading, onRefresh = {
        viewModel.load()
        photoPaging.refresh()
        commentPaging.refresh()
    })
    // The indicator is drawn inside this box after the content, so it overlays the top of the list
    // at top center.
    Box(modifier = Modifier.pullRefresh(pullRefreshState).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Until the view model supplies a task, the list is not built and only the refresh
        // indicator is shown.
        if (state.performTask != null) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start
            ) {
                item { PerformTaskHeaderItem(state) }
                item { PerformTaskDescriptionItem(state) }
                item { PerformTaskDetailsItem(state) }
                item {
                    // The value this call returns is invoked at once with the item's
                    // LazyItemScope, and the same pattern is used for the next three items.
                    PerformTaskPhotosItem(
                        state,
                        photoPaging,
                        uploadingPhotos,
                        viewModel,
                        context,
                        cameraRequest,
                        galleryPermissionState,
                        scope,
                        galleryPaging,
                        sheetState
                    )(this)
                }
                item { TaskCompleteItem(state, viewModel)(this) }
                item { CommentTitleItem(state)(this) }
                item { CommentInputItem(viewModel, context)(this) }
                // One row for each index the comment pager reports; CommentItem gets the index and
                // reads the pager itself.
                items(commentPaging.itemCount) {
                    CommentItem(commentPaging, uriHandler, it)
                }
                // Placed after the comment rows so the comments' loading or error state appears at
                // the end of the list.
                item { CommentsLoadStateItem(commentPaging) }
            }
        }
        PullRefreshIndicator(
            refreshing = state.loading,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}
