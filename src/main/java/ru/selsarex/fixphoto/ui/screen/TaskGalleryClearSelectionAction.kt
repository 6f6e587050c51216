/*
 * Callback that empties the shared selected-image state, so readers of that state see no
 * selection.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class TaskGalleryClearSelectionAction(private val selectedImages: MutableState<List<Uri>>) :
    () -> Unit {
    override fun invoke() {
        selectedImages.value = emptyList()
    }
}
