/*
 * Queues a photo download as JPEG through the system DownloadManager, saving it to the public
 * Downloads folder and showing a notification when it finishes.
 */
package ru.selsarex.fixphoto.ui.screen

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import ru.selsarex.fixphoto.photo.Photo
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskState
import ru.selsarex.fixphoto.util.serverUrl

internal class DownloadPhotoHandler(
    private val context: Context,
    private val state: PerformTaskState
) : (Photo) -> Unit {
    override fun invoke(photo: Photo) {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE)
                as DownloadManager
        // The download address is built from the photo's address and passed through serverUrl
        // before it is parsed into a Uri.
        val uri = Uri.parse(serverUrl("https://photocdn.example/${photo.address}/-/format/jpeg"))
        downloadManager.enqueue(
            DownloadManager.Request(uri)
                .setMimeType("image/jpeg")
                .setTitle("Фото")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "${state.performTask!!.task.code}-${photo.id}.jpeg"
                )
        )
    }
}
