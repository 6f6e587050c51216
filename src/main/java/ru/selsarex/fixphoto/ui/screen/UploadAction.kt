/*
 * Callback that passes the photo list it received at construction to the view model's upload when
 * invoked.
 */
package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.viewmodel.camera.CameraViewModel

internal class UploadAction(
    private val viewModel: CameraViewModel,
    private val photos: List<LocalPhoto>
) : () -> Unit {
    override fun invoke() {
        viewModel.upload(photos)
    }
}
