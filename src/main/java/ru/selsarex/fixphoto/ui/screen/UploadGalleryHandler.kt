/*
 * Uploads the images picked from the gallery through the view model, then closes the bottom sheet.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

internal class UploadGalleryHandler(
    private val viewModel: PerformTaskViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : (List<Uri>) -> Unit {
    override fun invoke(uris: List<Uri>) {
        viewModel.uploadFromGallery(uris)
        // Hiding suspends, so it is launched in the screen scope only after the upload call has
        // returned.
        scope.launch {
            hideBottomSheet(sheetState)
        }
    }
}
