/*
 * Immutable state for the task-performing screen, where paged and list data are held as flows for
 * the UI to collect. Only photos must be given; the other flows start empty, performTask starts
 * null, loading starts true and period false.
 */
package ru.selsarex.fixphoto.viewmodel.performtask

import android.net.Uri
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import ru.selsarex.fixphoto.model.comment.Comment
import ru.selsarex.fixphoto.model.task.PerformTaskDescription
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.Photo

data class PerformTaskState(
    val photos: Flow<PagingData<Photo>>,
    val comments: Flow<PagingData<Comment>> = emptyFlow(),
    val performTask: PerformTaskDescription? = null,
    val uploadedPhotos: Flow<List<LocalPhoto>> = emptyFlow(),
    val gallery: Flow<PagingData<Uri>> = emptyFlow(),
    val loading: Boolean = true,
    val period: Boolean = false
)
