/*
 * File-private callback that forwards each invocation directly to the supplied onCamera.
 */
package ru.selsarex.fixphoto.ui.screen

private class TaskGalleryCameraAction(private val onCamera: () -> Unit) : () -> Unit {
    override fun invoke() {
        onCamera()
    }
}
