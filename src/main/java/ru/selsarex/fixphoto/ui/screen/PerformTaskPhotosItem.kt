/*
 * Builds the task's photo section by giving TaskPhotos the current task, the paged server photos,
 * the current list of photos being uploaded, and four handler objects created on each composition.
 * The delete and upload handlers get only the view model. The download handler gets the context
 * and state. The gallery handler gets the camera callback, permission state, coroutine scope,
 * gallery pages and bottom-sheet state.
 */
package ru.selsarex.fixphoto.ui.screen

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.permissions.PermissionState
import kotlinx.coroutines.CoroutineScope
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.Photo
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskState
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

internal class PerformTaskPhotosItem(
    private val state: PerformTaskState,
    private val photoPaging: LazyPagingItems<Photo>,
    private val uploadingPhotos: State<List<LocalPhoto>>,
    private val viewModel: PerformTaskViewModel,
    private val context: Context,
    private val cameraRequest: () -> Unit,
    private val galleryPermissionState: PermissionState,
    private val scope: CoroutineScope,
    private val galleryPaging: LazyPagingItems<Uri>,
    private val sheetState: ModalBottomSheetState,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading uploadingPhotos.value during composition subscribes this item to that State, so
        // any change to the uploading list recomposes it. performTask must be non-null here.
        TaskPhotos(
            state.performTask!!,
            photoPaging,
            uploadingPhotos.value,
            DeletePhotoHandler(viewModel),
            UploadPhotoHandler(viewModel),
            DownloadPhotoHandler(context, state),
            GalleryRequestHandler(
                state,
                cameraRequest,
                galleryPermissionState,
                scope,
                galleryPaging,
                sheetState,
            ),
        )
    }
}
