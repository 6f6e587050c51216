/*
 * Callback that starts a launcher which takes an array of MIME types and returns a list of chosen
 * URIs.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class TaskGalleryPickImagesAction(private val launcher: ManagedActivityResultLauncher<Array<String>, List<Uri>>) :
    () -> Unit {
    override fun invoke() {
        // The only filter passed is image types, so other kinds of content are excluded.
        launcher.launch(arrayOf("image/*"))
    }
}
