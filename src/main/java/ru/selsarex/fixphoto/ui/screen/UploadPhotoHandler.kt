/*
 * Passes a local photo to the view model for upload, as a plain function value the UI can call.
 */
package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

internal class UploadPhotoHandler(private val viewModel: PerformTaskViewModel) : (LocalPhoto) -> Unit {
    override fun invoke(localPhoto: LocalPhoto) {
        viewModel.upload(localPhoto)
    }
}
