/*
 * One-off camera screen events: an error with message text, photo taken, upload finished.
 */
package ru.selsarex.fixphoto.viewmodel.camera

sealed class CameraSideEffect {
    data class Error(val text: String) : CameraSideEffect()
    object Photographed : CameraSideEffect()
    object Uploaded : CameraSideEffect()
}
