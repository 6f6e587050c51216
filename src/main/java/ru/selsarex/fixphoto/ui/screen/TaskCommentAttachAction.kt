/*
 * Adapts a result launcher into a zero-argument callback that starts a content pick on each call.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class TaskCommentAttachAction(private val launcher: ManagedActivityResultLauncher<String, List<Uri>>) :
    () -> Unit {
    override fun invoke() {
        // The wildcard MIME filter accepts content of any type.
        launcher.launch("*/*")
    }
}
