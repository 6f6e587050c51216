/*
 * Backs the screen where a user performs a task: it loads a perform task over the network, exposes
 * paged photos, gallery images and comments, and sends comments, closes the task, and uploads or
 * deletes photos. State lives in an Orbit container, and public actions run as intents that reduce
 * state or post side effects. load runs when the container is created and fills performTask, which
 * closeTask, sendComment, uploadFromGallery and deletePhoto(Photo) then require to be non-null.
 * Failed network responses become an Error side effect carrying the server message, else the
 * exception message, else a fixed fallback text.
 */
package ru.selsarex.fixphoto.viewmodel.performtask

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.haroldadmin.cnradapter.NetworkResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import io.sentry.Sentry
import java.time.Instant
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import ru.selsarex.fixphoto.data.CommentSource
import ru.selsarex.fixphoto.data.GallerySource
import ru.selsarex.fixphoto.data.PhotoSource
import ru.selsarex.fixphoto.model.task.CompleteTask
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.Photo
import ru.selsarex.fixphoto.photo.PhotoDao
import ru.selsarex.fixphoto.photo.PhotoHolder
import ru.selsarex.fixphoto.service.CommentService
import ru.selsarex.fixphoto.service.PhotoService
import ru.selsarex.fixphoto.service.TaskService
import ru.selsarex.fixphoto.ui.util.getFileName
import ru.selsarex.fixphoto.util.combine

class PerformTaskViewModel @Inject constructor(
    private val taskService: TaskService,
    private val commentService: CommentService,
    private val photoService: PhotoService,
    private val photoDao: PhotoDao,
    @ApplicationContext context: Context,
    savedStateHandle: SavedStateHandle
) : ViewModel(), ContainerHost<PerformTaskState, PerformTaskSideEffect> {

    private val contentResolver: ContentResolver = context.contentResolver

    /**
     * Required navigation argument: checkNotNull throws if it is absent. Reading it as Number and
     * then calling toLong accepts a saved Int as well as a Long.
     */
    private val projectId = checkNotNull(savedStateHandle.get<Number>("projectId")).toLong()
    /**
     * Optional: when set, load picks the perform task from this task; otherwise performTaskId must
     * be set, or the `!!` in load throws.
     */
    private val taskId = savedStateHandle.get<Long>("taskId")

    private val performTaskId = savedStateHandle.get<Long>("performTaskId")

    /**
     * The gallery pager needs only the content resolver, so it exists from the start, while photos
     * stay empty until load knows the perform task id.
     */
    override val container = container<PerformTaskState, PerformTaskSideEffect>(
        initialState = PerformTaskState(
            gallery = galleryPager(),
            photos = emptyFlow()
        ),
        onCreate = { load() }
    )

    fun load() = intent {
        reduce { state.copy(loading = true) }
        withContext(Dispatchers.IO) {
            // This is set only inside the lambda below, so it stays false when the screen is
            // opened by performTaskId.
            var supportsPeriod = false
            val gotTask = if (taskId != null) {
                val task = taskService.projectTask(projectId, taskId)
                task.combine { task ->
                    supportsPeriod = task.performTasks.size > 1
                    // The first unfinished perform task, otherwise the last one
                    val performTask = task.performTasks.firstOrNull { it.completedAt == null }
                        ?: task.performTasks.last()
                    taskService.performTask(projectId, performTask.id)
                }
            } else {
                taskService.performTask(projectId, performTaskId!!)
            }
            if (gotTask is NetworkResponse.Success) {
                // Each successful load builds fresh pagers: photos are keyed by the perform task
                // id, and comments by the id of its parent task.
                reduce {
                    state.copy(
                        photos = pager(gotTask.body.id),
                        comments = commentPager(gotTask.body.task.id),
                        performTask = gotTask.body,
                        uploadedPhotos = photoDao.photos(gotTask.body.id),
                        loading = false,
                        period = supportsPeriod
                    )
                }
            } else if (gotTask is NetworkResponse.Error) {
                // The server's error body is preferred; without one, the transport exception's
                // message is used.
                val body = gotTask.body
                if (body != null) {
                    postSideEffect(PerformTaskSideEffect.Error(body.message ?: "Произошла ошибка"))
                } else {
                    postSideEffect(
                        PerformTaskSideEffect.Error(
                            gotTask.error?.localizedMessage
                                ?: "Произошла ошибка"
                        )
                    )
                }
            }
        }
    }

    fun closeTask(comment: String) = intent {
        // Throws if load has not yet stored a perform task.
        val performTaskId = state.performTask!!.id
        val response =
            taskService.closePerformTask(projectId, performTaskId, CompleteTask(comment))
        if (response is NetworkResponse.Success) {
            // Reloading refreshes the perform task and its pagers after closing. The confirmation
            // text then goes out through the same Error side effect that is used for messages.
            load()
            postSideEffect(PerformTaskSideEffect.Error("Задача успешно выполнена"))
        } else if (response is NetworkResponse.Error) {
            val body = response.body
            if (body != null) {
                postSideEffect(PerformTaskSideEffect.Error(body.message ?: "Произошла ошибка"))
            } else {
                postSideEffect(PerformTaskSideEffect.Error(response.error?.localizedMessage ?: "Произошла ошибка"))
            }
        }
    }

    fun sendComment(comment: String, attachments: List<Uri>, context: Context) = intent {
        val textPart = comment.toRequestBody("text/plain".toMediaType())

        // Attachments whose stream or MIME type cannot be resolved are dropped by mapNotNull. The
        // others are read fully into memory and sent as parts named "attachments".
        val attachmentParts = attachments.mapNotNull { uri ->
            val stream = context.contentResolver.openInputStream(uri)
            val bytes = stream?.use { it.readBytes() }
            val mediaType = context.contentResolver.getType(uri)?.toMediaType()

            if (bytes != null && mediaType != null) {
                MultipartBody.Part.createFormData(
                    "attachments",
                    context.contentResolver.getFileName(uri),
                    bytes.toRequestBody(mediaType)
                )
            } else null
        }

        // Comments are posted against the parent task id, not the perform task id.
        val taskId = state.performTask?.task?.id!!

        val response =
            withContext(Dispatchers.IO) {
                commentService.writeComment(
                    projectId = projectId,
                    taskId = taskId,
                    text = textPart,
                    attachments = attachmentParts
                )
            }
        if (response is NetworkResponse.Success) {
            // The comment list is not rebuilt here; the UI is asked to refresh it.
            postSideEffect(PerformTaskSideEffect.RefreshComments)
        } else if (response is NetworkResponse.Error) {
            val body = response.body
            if (body != null) {
                postSideEffect(PerformTaskSideEffect.Error(body.message ?: "Произошла ошибка"))
            } else {
                postSideEffect(
                    PerformTaskSideEffect.Error(
                        response.error?.localizedMessage
                            ?: "Произошла ошибка"
                    )
                )
            }
        }
    }

    /**
     * Each call creates a new Pager with pages of 10, cached in viewModelScope. Replacing the flow
     * in state is how the photo list gets reloaded.
     */
    private fun pager(performTaskId: Long) = Pager(PagingConfig(pageSize = 10), pagingSourceFactory = {
        PhotoSource(taskService, projectId, performTaskId)
    }).flow.cachedIn(viewModelScope)

    private fun galleryPager() = Pager(PagingConfig(pageSize = 10), pagingSourceFactory = {
        GallerySource(contentResolver)
    }).flow.cachedIn(viewModelScope)

    private fun commentPager(taskId: Long) = Pager(PagingConfig(pageSize = 10), pagingSourceFactory = {
        CommentSource(commentService, projectId, taskId)
    }).flow.cachedIn(viewModelScope)

    fun uploadFromGallery(photos: List<Uri>) = intent {
        val performTaskId = state.performTask?.id!!
        val localPhotos = photos.map { photo ->
            try {
                // The persistable grant keeps the stored URI string readable after this call, when
                // the photo is uploaded. A failure is reported to Sentry and Crashlytics, but the
                // photo is still processed.
                contentResolver.takePersistableUriPermission(photo, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: Exception) {
                Sentry.captureException(e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            try {
                contentResolver.openInputStream(photo).use { inputStream ->
                    val exif = ExifInterface(inputStream!!)
                    val latLong = exif.latLong
                    val software = exif.getAttribute("Software")
                    // A photo whose Software tag mentions "Timestamp" is stored with caption =
                    // false.
                    val hasTimestamp = software?.contains("Timestamp") ?: false
                    val dateTime = exif.dateTime

                    // EXIF time without an offset is taken as UTC+3
                    val timestampWithTimezone = if (dateTime == null)
                        Instant.now().epochSecond
                    else
                        dateTime / 1000 - if (exif.getAttribute("OffsetTime") == null)
                            3.toDuration(DurationUnit.HOURS).inWholeSeconds
                        else
                            0L

                    LocalPhoto(
                        photo.toString(),
                        performTaskId,
                        projectId,
                        timestampWithTimezone,
                        latLong?.getOrNull(0),
                        latLong?.getOrNull(1),
                        ru.selsarex.fixphoto.photo.PhotoSource.FILE,
                        caption = !hasTimestamp,
                        version = "1.23.2"
                    )
                }
            } catch (e: Exception) {
                // Any failure reading EXIF falls back to the current time and no location. caption
                // keeps its default.
                LocalPhoto(
                    photo.toString(),
                    performTaskId,
                    projectId,
                    Instant.now().epochSecond,
                    null,
                    null,
                    ru.selsarex.fixphoto.photo.PhotoSource.FILE,
                    version = "1.23.2"
                )
            }
        }
        // Each photo is stored first and then read back by its generated id, so the upload
        // receives the stored row. The `!!` throws if the row is not found.
        localPhotos.forEach {
            val localId = photoDao.add(it)
            val newPhoto = photoDao.findPhoto(localId)!!
            photoService.upload(newPhoto)
        }
    }

    fun upload(vararg photos: LocalPhoto) = intent {
        // Uploads already stored local photos one by one, in the given order.
        photos.forEach {
            photoService.upload(it)
        }
    }

    fun deletePhoto(photo: LocalPhoto) = intent {
        // Removes only the local record; nothing is sent to the server.
        photoDao.delete(photo)
    }

    fun deletePhoto(photo: Photo) = intent {
        val performTaskId = state.performTask?.id!!
        val response = withContext(Dispatchers.IO) {
            taskService.deletePhoto(projectId, performTaskId, photo.id)
        }
        if (response is NetworkResponse.Success) {
            // On success, a new pager replaces the photo flow, so the list reloads without the
            // deleted photo.
            reduce { state.copy(photos = pager(performTaskId)) }
        } else if (response is NetworkResponse.Error) {
            val body = response.body
            if (body != null) {
                postSideEffect(PerformTaskSideEffect.Error(body.message ?: "Произошла ошибка"))
            } else {
                postSideEffect(
                    PerformTaskSideEffect.Error(
                        response.error?.localizedMessage
                            ?: "Произошла ошибка"
                    )
                )
            }
        }
    }

    /**
     * Chooses the local or remote deletion overload by the holder's runtime type.
     */
    fun deletePhoto(photo: PhotoHolder) = when (photo) {
        is Photo -> deletePhoto(photo)
        is LocalPhoto -> deletePhoto(photo)
    }

}
