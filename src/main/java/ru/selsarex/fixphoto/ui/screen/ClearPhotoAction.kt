/*
 * Callable that dismisses the pending-delete selection by setting the shared photo state to null.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState
import ru.selsarex.fixphoto.photo.LocalPhoto

internal class ClearPhotoAction(private val deletePhoto: MutableState<LocalPhoto?>) : () -> Unit {
    override fun invoke() {
        deletePhoto.value = null
    }
}
