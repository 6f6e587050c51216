/*
 * Draws a square tile for a local photo. A centre badge follows the photo's PhotoState, and a
 * top-right button offers deletion in every state. Box children are drawn in declaration order, so
 * the badge and the delete button sit over the cropped image.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.PhotoHolder
import ru.selsarex.fixphoto.photo.PhotoState

/**
 * A photo of this device that is queued, uploading, failed or uploaded, drawn from its local uri.
 * The centre shows its upload state: a spinner while waiting or uploading, a retry button after
 * an error (onRefresh uploads it again), a tick once uploaded. The corner button hands it to
 * onDelete, which asks for confirmation first.
 */
@Composable
internal fun UploadedPhotoItem(
    photo: LocalPhoto,
    onRefresh: (LocalPhoto) -> Unit,
    onDelete: (PhotoHolder) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(1f)
    ) {
        // photoUri is held as a string and parsed back to a Uri for the image loader. The spinner
        // covers the time until the picture is decoded.
        SubcomposeAsyncImage(
            model = Uri.parse(photo.photoUri),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            loading = { CircularProgressIndicator() }
        )
        // Every centre badge shares this base: it is centred in the tile on a 40% black circle, so
        // the white icon stays visible over any photo. The spinner and the tick add 4 dp of inner
        // padding, while the retry button keeps IconButton's own size.
        val stateModifier = Modifier
            .align(Alignment.Center)
            .background(Color.Black.copy(alpha = 0.4f), CircleShape)
        when (photo.state) {
            // A photo waiting in the queue looks the same as one that is uploading; only ERROR
            // offers an action.
            PhotoState.WAIT, PhotoState.UPLOADING ->
                CircularProgressIndicator(stateModifier.padding(4.dp), color = Color.White)

            // onRefresh receives the LocalPhoto itself, while onDelete takes it as a PhotoHolder.
            PhotoState.ERROR -> IconButton(onClick = { onRefresh(photo) }, modifier = stateModifier) {
                Icon(Icons.Filled.Refresh, contentDescription = "Повторить", tint = Color.White)
            }

            PhotoState.UPLOADED -> Icon(
                Icons.Filled.Done,
                contentDescription = null,
                modifier = stateModifier.padding(4.dp),
                tint = Color.White
            )
        }
        // Unlike the server photo tile, this delete button does not depend on the task state. It
        // is declared last, so it draws above the image and the badge.
        IconButton(
            onClick = { onDelete(photo) },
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
