/*
 * Starts background multipart uploads of locally stored photos and keeps their database state in
 * step. upload reads the stored row and skips photos already uploading. It makes sure a cached
 * upload token exists and is fresh, then marks the photo UPLOADING and hands the file to the
 * upload service under the photo's id. The token and its fetch time are shared across calls on the
 * same instance, and generateToken is the only writer of both.
 */
package ru.selsarex.fixphoto.service

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.haroldadmin.cnradapter.NetworkResponse
import io.sentry.Sentry
import java.time.Duration
import java.time.Instant
import net.gotev.uploadservice.UploadService
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest
import ru.selsarex.fixphoto.FixPhotoApplication
import ru.selsarex.fixphoto.model.photo.UploadToken
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.PhotoDao
import ru.selsarex.fixphoto.photo.PhotoState
import ru.selsarex.fixphoto.util.serverUrl

class PhotoService(
    val application: FixPhotoApplication,
    val taskService: TaskService,
    val photoDao: PhotoDao
) {
    /**
     * Time of the last successful token fetch. It stays null until a fetch succeeds, so the age
     * check below is skipped while no token exists.
     */
    private var instant: Instant? = null
    /**
     * The cached token is not tied to a task: a photo from another task reuses it until it ages
     * past 100 seconds.
     */
    private var token: UploadToken? = null

    suspend fun upload(photo: LocalPhoto) {
        val currentPhoto = photoDao.findPhoto(photo.id)
        if (currentPhoto?.state == PhotoState.UPLOADING) return
        if (token == null) {
            generateToken(photo.taskId, photo.projectId)
        }
        // Refresh the upload token once it is older than 100 seconds
        instant?.let {
            val seconds = Duration.between(it, Instant.now()).seconds
            // A token fetched 101 seconds ago is fetched again; one fetched 100 seconds ago is
            // kept. If the new fetch fails, the old token and time remain, so the next call tries
            // again.
            if (seconds > 100L) {
                generateToken(photo.taskId, photo.projectId)
            }
        }
        try {
            // The upload ID set below is the same photo id string, so this catches an upload the
            // service is still running even when the stored state says otherwise.
            if (UploadService.taskList.contains(photo.id.toString())) {
                Sentry.addBreadcrumb("Photo with id ${photo.id} is already uploading, skipping")
                return
            }
            // The photo is marked before startUpload so that a second call sees UPLOADING at the
            // first check and returns.
            photoDao.update(photo.copy(state = PhotoState.UPLOADING))
            MultipartUploadRequest(
                application.applicationContext,
                serverUrl("https://upload-cdn.example/upload")
            )
                .setUsesFixedLengthStreamingMode(false)
                .addFileToUpload(photo.photoUri, "image")
                .addParameter("signature", token?.signature!!)
                .addParameter("expire", token?.expire.toString())
                .setUploadID(photo.id.toString())
                .startUpload()
        } catch (e: Exception) {
            Sentry.captureException(e)
            FirebaseCrashlytics.getInstance().recordException(e)
            photoDao.update(photo.copy(state = PhotoState.ERROR))
        }
    }

    /**
     * Only a Success response updates the token and its time. Errors are dropped without a trace,
     * leaving the previous values.
     */
    private suspend fun generateToken(taskId: Long, projectId: Long) {
        val uploadToken = taskService.uploadToken(projectId, taskId)
        if (uploadToken is NetworkResponse.Success) {
            instant = Instant.now()
            token = uploadToken.body
        }
    }
}
