/*
 * Backs the camera screen for one task of one project through an Orbit MVI container that holds
 * CameraState and emits CameraSideEffect events. The project and task ids come from saved
 * navigation arguments. load fills the state with the task from TaskService, the photos PhotoDao
 * stores for that task and the saved flash mode. New shots are stored with the ids, a timestamp
 * and a location when one is available. Deleting removes both the image and its row, and uploading
 * passes each photo to PhotoService in turn.
 */
package ru.selsarex.fixphoto.viewmodel.camera

import android.content.Context
import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.core.net.toUri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import com.haroldadmin.cnradapter.NetworkResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.PhotoDao
import ru.selsarex.fixphoto.photo.PhotoSource
import ru.selsarex.fixphoto.service.PhotoService
import ru.selsarex.fixphoto.service.TaskService

class CameraViewModel @Inject constructor(
    private val taskService: TaskService,
    private val photoDao: PhotoDao,
    val photoService: PhotoService,
    @ApplicationContext val context: Context,
    savedStateHandle: SavedStateHandle
) : ViewModel(), ContainerHost<CameraState, CameraSideEffect> {

    /**
     * Both ids are required arguments: checkNotNull throws IllegalStateException when either is
     * absent, so a missing id fails at construction rather than later.
     */
    private val projectId: Long = checkNotNull(savedStateHandle["projectId"])
    private val performTaskId: Long = checkNotNull(savedStateHandle["taskId"])

    override val container: Container<CameraState, CameraSideEffect> =
        container<CameraState, CameraSideEffect>(CameraState()) {
            // Runs as the container's creation hook, so the screen needs no explicit load call.
            load()
        }

    fun load(): Job = intent {
        // Same file and key that setFlashMode writes. FLASH_MODE_OFF is used until a mode has been
        // saved.
        val flashMode = context.getSharedPreferences("camera", Context.MODE_PRIVATE)
            .getInt("flashMode", ImageCapture.FLASH_MODE_OFF)

        // Only Success changes state; on Error the state is left as it was and only a side effect
        // is posted.
        when (val result = taskService.performTask(projectId, performTaskId)) {
            is NetworkResponse.Success -> {
                reduce {
                    state.copy(
                        performTask = result.body,
                        photos = photoDao.cameraPhotos(performTaskId),
                        loading = false,
                        flashMode = flashMode
                    )
                }
            }
            is NetworkResponse.Error -> {
                // Prefers the message from the error body; without a body it uses the exception's
                // localized message, and the fixed text when that is null too.
                result.body?.also {
                    postSideEffect(
                        CameraSideEffect.Error(
                            it.message ?: "Произошла ошибка")
                    )
                } ?: kotlin.run {
                    postSideEffect(
                        CameraSideEffect.Error(
                            result.error?.localizedMessage ?: "Произошла ошибка")
                    )
                }

            }
        }
    }

    fun setFlashMode(flashMode: Int): Job = intent {
        context.getSharedPreferences("camera", Context.MODE_PRIVATE)
            .edit()
            .putInt("flashMode", flashMode)
            .apply()
        reduce { state.copy(flashMode = flashMode) }
    }

    fun addImage(imageUri: Uri, locationClient: FusedLocationProviderClient): Job = intent {
        // Taken before the location lookup so createdAt reflects the shot, not the end of a
        // possibly slow fix; epochSecond drops the fraction, so 12.9 s is stored as 12.
        val now = Instant.now()
        withContext(Dispatchers.IO) {

            // The result may be null, and latitude and longitude are then saved as null.
            val location = locationClient.getCurrentLocation(
                Priority.PRIORITY_BALANCED_POWER_ACCURACY, null
            ).await()

            photoDao.add(
                LocalPhoto(
                    photoUri = imageUri.toString(),
                    taskId = performTaskId,
                    projectId = projectId,
                    createdAt = now.epochSecond,
                    latitude = location?.latitude,
                    longitude = location?.longitude,
                    source = PhotoSource.CAMERA,
                    version = "1.23.2",
                )
            )
            // Posted only after the row has been added.
            postSideEffect(CameraSideEffect.Photographed)
        }
    }

    fun deletePhoto(photo: LocalPhoto): Job = intent {
        // Removes the image behind the stored URI first, then the database row for it.
        context.contentResolver.delete(photo.photoUri.toUri(), null, null)
        photoDao.delete(photo)
    }

    fun upload(photos: List<LocalPhoto>): Job = intent {
        // Uploads run one after another, and Uploaded is posted only after every call has
        // returned.
        photos.forEach {
            photoService.upload(it)
        }
        postSideEffect(CameraSideEffect.Uploaded)
    }
}
