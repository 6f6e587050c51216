/*
 * Callback that writes the passed photo into the deletePhoto state, so composables that read that
 * state recompose with it.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.MutableState

import ru.selsarex.fixphoto.photo.LocalPhoto

internal class SetDeletePhotoAction(private val deletePhoto: MutableState<LocalPhoto?>) : (LocalPhoto) -> Unit {
    override fun invoke(it: LocalPhoto) {
        deletePhoto.value = it
    }
}
