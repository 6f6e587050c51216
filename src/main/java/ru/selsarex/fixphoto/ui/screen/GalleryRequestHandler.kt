/*
 * Decides what happens when the user asks to add a photo: open the camera, open the gallery sheet,
 * or ask for gallery permission.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.material.ModalBottomSheetState
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskState

internal class GalleryRequestHandler(
    private val state: PerformTaskState,
    private val cameraRequest: () -> Unit,
    private val galleryPermissionState: PermissionState,
    private val scope: CoroutineScope,
    private val galleryPaging: LazyPagingItems<Uri>,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // Geo tasks go straight to the camera; otherwise the gallery sheet opens once permission is granted.
        when {
            // Throws if performTask is still null, so this must run only after the task has
            // loaded; the geo flag is checked before the gallery permission.
            state.performTask!!.task.geo -> cameraRequest()
            // showGallerySheet suspends, so it is launched in the given scope; it reloads the
            // gallery list and then shows the sheet.
            galleryPermissionState.status.isGranted -> scope.launch {
                showGallerySheet(galleryPaging, sheetState)
            }
            else -> galleryPermissionState.launchPermissionRequest()
        }
    }
}
