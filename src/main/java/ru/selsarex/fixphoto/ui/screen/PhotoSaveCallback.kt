/*
 * Receives the outcome of an image capture. On success, it passes the saved URI and the location
 * client to the view model. On failure, it shows the error in a snackbar from the given scope and
 * turns the shutter flag off.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.MutableState
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.selsarex.fixphoto.ui.components.AppState
import ru.selsarex.fixphoto.viewmodel.camera.CameraViewModel

internal class PhotoSaveCallback(
    private val viewModel : CameraViewModel,
    private val locationClient : FusedLocationProviderClient,
    private val scope: CoroutineScope,
    private val shutter: MutableState<Boolean>,
    private val appState: AppState
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // savedUri is asserted non-null, so a capture without a URI throws here.
        viewModel.addImage(outputFileResults.savedUri!!,locationClient)
    }

    override fun onError(exception: ImageCaptureException) {
        // showSnackbar suspends, so it runs in a launched coroutine; the fixed fallback text
        // covers exceptions without a message.
        scope.launch {
            appState.scaffoldState.snackbarHostState.showSnackbar(
                exception.message ?: "При сохранении фотографии произошла ошибка",
            )
        }
        shutter.value=false
    }

}
