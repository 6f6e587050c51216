/*
 * Callback that passes the current selected images to onSelect without changing or clearing the
 * selection state.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class TaskGallerySelectionAction(
    private val onSelect: (List<Uri>) -> Unit,
    private val selectedImages: MutableState<List<Uri>>
) : () -> Unit {
    override fun invoke() {
        // An empty selection is passed on as it is.
        onSelect(selectedImages.value)
    }
}
