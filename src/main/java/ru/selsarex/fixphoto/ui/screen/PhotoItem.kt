package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import coil.compose.SubcomposeAsyncImage
import ru.selsarex.fixphoto.model.task.PerformTaskDescription
import ru.selsarex.fixphoto.model.task.TaskState
import ru.selsarex.fixphoto.photo.Photo
import ru.selsarex.fixphoto.photo.PhotoHolder
import ru.selsarex.fixphoto.util.serverUrl

/**
 * A server photo of the task, read from the paged photos at index (the read is what makes paging
 * load further pages); a position not loaded yet draws nothing. A tap opens the viewer through
 * onImageClick. The photo loads from the same address the viewer uses, so opening it is served
 * from the image cache. Like the add tile, the delete button shows only while the task is
 * PROCESSING or EXPIRED; it hands the photo to onDeleteClick, which asks for confirmation.
 */
@Composable
internal fun PhotoItem(
    photos: LazyPagingItems<Photo>,
    index: Int,
    onImageClick: () -> Unit,
    performTask: PerformTaskDescription,
    onDeleteClick: (PhotoHolder) -> Unit,
) {
    val photo = photos[index]
    if (photo != null) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(1f)
                .clickable(onClick = onImageClick)
        ) {
            SubcomposeAsyncImage(
                model = serverUrl("https://photocdn.example/${photo.address}/-/format/jpeg"),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                loading = { CircularProgressIndicator() }
            )
            if (
                performTask.state == TaskState.PROCESSING ||
                performTask.state == TaskState.EXPIRED
            ) {
                IconButton(
                    onClick = { onDeleteClick(photo) },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(2.dp)
                        .size(32.dp)
                        .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                ) {
                    Icon(Icons.Filled.Delete, contentDescription = "Удалить", tint = Color.White)
                }
            }
        }
    }
}
