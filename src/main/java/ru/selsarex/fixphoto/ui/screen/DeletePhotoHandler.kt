/*
 * Turns photo deletion into a function value, so the UI can pass a PhotoHolder straight to the
 * view model.
 */
package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.photo.PhotoHolder
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskViewModel

internal class DeletePhotoHandler(private val viewModel: PerformTaskViewModel) : (PhotoHolder) -> Unit {
    override fun invoke(photo: PhotoHolder) {
        viewModel.deletePhoto(photo)
    }
}
