/*
 * Shows the gallery picker in a column. The camera callback is passed through unchanged, and the
 * picked images go to a handler that uploads them.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.CoroutineScope
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

@Composable
internal fun ColumnScope.PerformTaskGalleryContent(
    galleryPaging: LazyPagingItems<Uri>,
    cameraRequest: () -> Unit,
    viewModel: PerformTaskViewModel,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState
) {
    TaskGallery(
        galleryPaging,
        cameraRequest,
        UploadGalleryHandler(viewModel, scope, sheetState)
    )
}
