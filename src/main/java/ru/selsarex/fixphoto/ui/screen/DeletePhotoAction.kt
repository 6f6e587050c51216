/*
 * Callable that has the view model delete its photo, then sets the shared pending-delete state to
 * null, in that order.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.viewmodel.camera.CameraViewModel

internal class DeletePhotoAction(
    private val viewModel: CameraViewModel,
    private val photo: LocalPhoto,
    private val deletePhoto: MutableState<LocalPhoto?>
) : () -> Unit {
    override fun invoke() {
        viewModel.deletePhoto(photo)
        deletePhoto.value = null
    }
}
