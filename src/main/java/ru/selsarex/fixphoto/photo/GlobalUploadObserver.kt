/*
 * Reacts to background upload results for photos stored on the device. The upload id is read as
 * the local row id. On success, the server photo id is taken from the response body and sent with
 * the photo's metadata to the task service, and the row is then marked uploaded or errored
 * depending on that call. On failure, the row is marked errored and the exception is reported to
 * Sentry and Crashlytics. Database and network work runs in the application-wide coroutine scope,
 * so each callback returns without waiting for it.
 */
package ru.selsarex.fixphoto.photo

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.haroldadmin.cnradapter.NetworkResponse
import com.squareup.moshi.Moshi
import io.sentry.Sentry
import java.time.Instant
import kotlinx.coroutines.launch
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.exceptions.UploadError
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.RequestObserverDelegate
import ru.selsarex.fixphoto.FixPhotoApplication
import ru.selsarex.fixphoto.model.photo.UploadedPhoto
import ru.selsarex.fixphoto.model.photo.UploadedPhotoInfo
import ru.selsarex.fixphoto.model.photo.UploadedPhotos
import ru.selsarex.fixphoto.photo.PhotoState.ERROR
import ru.selsarex.fixphoto.photo.PhotoState.UPLOADED
import ru.selsarex.fixphoto.service.TaskService

/**
 * Observer for upload events
 */
class GlobalUploadObserver(
    private val photoDao: PhotoDao,
    private val taskService: TaskService,
    moshi: Moshi
) : RequestObserverDelegate {

    /**
     * Parses the body the server returns after the file upload; only the id of the result is used.
     */
    private val jsonAdapter = moshi.adapter(UploadedPhoto::class.java)

    override fun onProgress(context: Context, uploadInfo: UploadInfo) {
    }

    override fun onSuccess(context: Context, uploadInfo: UploadInfo, serverResponse: ServerResponse) {
        FixPhotoApplication.applicationScope.launch {
            // The upload id must be the decimal local row id; a non-numeric id or a row that no
            // longer exists ends the work without any report.
            val localId = uploadInfo.uploadId.toLongOrNull() ?: return@launch
            val photo = photoDao.findPhoto(localId) ?: return@launch

            val photoJson = serverResponse.bodyString
            // A null id means the body carried no photo id or was no photo JSON, so the second step
            // cannot run.
            val serverId = runCatching { jsonAdapter.fromJson(photoJson) }.getOrNull()?.id

            if (null == serverId) {
                // The raw body is reported so the unexpected response can be inspected.
                Sentry.captureMessage(photoJson)
                FirebaseCrashlytics.getInstance().log(photoJson)
                photoDao.update(photo.copy(state = ERROR))
                return@launch
            }

            // Sends a one-element list. createdAt is read as epoch seconds, so 0 becomes
            // "1970-01-01T00:00:00Z".
            val photoToUpload = UploadedPhotos(
                listOf(
                    UploadedPhotoInfo(
                        serverId,
                        photo.latitude,
                        photo.longitude,
                        Instant.ofEpochSecond(photo.createdAt).toString(),
                        photo.caption,
                        photo.source,
                        photo.version
                    )
                )
            )

            when (val response =
                taskService.uploadPhotos(photo.projectId, photo.taskId, photoToUpload)) {
                is NetworkResponse.Success ->
                    photoDao.update(photo.copy(state = UPLOADED))
                is NetworkResponse.Error -> {
                    // Reports the carried exception when there is one, and otherwise the
                    // response's string form.
                    response.error?.let(Sentry::captureException)
                        ?: Sentry.captureMessage(response.toString())
                    photoDao.update(photo.copy(state = ERROR))
                }
            }
        }
    }

    override fun onError(
        context: Context,
        uploadInfo: UploadInfo,
        exception: Throwable
    ) {
        // Runs asynchronously, so the reporting below happens without waiting for the row to be
        // marked errored.
        FixPhotoApplication.applicationScope.launch {
            val localId = uploadInfo.uploadId.toLongOrNull() ?: return@launch
            val uploaded = photoDao.findPhoto(localId) ?: return@launch
            photoDao.update(uploaded.copy(state = ERROR))
        }

        // An UploadError carries the server response, so its status code and body are added as
        // context before the exception itself is recorded.
        if (exception is UploadError) {
            val errorMessage = "Upload error ${exception.serverResponse.code}: " +
                exception.serverResponse.bodyString

            Sentry.addBreadcrumb(errorMessage)
            FirebaseCrashlytics.getInstance().log(errorMessage)
        }

        Sentry.captureException(exception)
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    override fun onCompletedWhileNotObserving() {
    }

    override fun onCompleted(context: Context, uploadInfo: UploadInfo) {
    }
}
