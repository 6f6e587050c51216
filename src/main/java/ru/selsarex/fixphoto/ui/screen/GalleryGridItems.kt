package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import coil.compose.SubcomposeAsyncImage

/**
 * The gallery grid: the camera tile, the tile that opens the system picker (its documents go
 * straight to the picker launcher's result), then one tile per device image. Tapping an image
 * adds it to selectedImages or takes it out again; a selected image is framed and ticked.
 */
internal fun LazyGridScope.galleryGridItems(
    gallery: LazyPagingItems<Uri>,
    onCamera: () -> Unit,
    loadFilesLauncher: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    selectedImages: MutableState<List<Uri>>,
) {
    item { TaskGalleryCameraItem(onCamera)(this) }
    item {
        Card(modifier = Modifier.size(128.dp)) {
            IconButton(
                onClick = TaskGalleryPickImagesAction(loadFilesLauncher),
                modifier = Modifier.fillMaxSize()
            ) {
                Icon(imageVector = Icons.Default.PhotoLibrary, contentDescription = null)
            }
        }
    }
    // Reading gallery[index] is what makes paging load the next page of images.
    items(gallery.itemCount) { index ->
        val uri = gallery[index]
        if (uri != null) {
            GalleryImageItem(uri, selectedImages)
        }
    }
}

@Composable
private fun GalleryImageItem(uri: Uri, selectedImages: MutableState<List<Uri>>) {
    val selected = uri in selectedImages.value
    val frame = if (selected) {
        Modifier.border(3.dp, MaterialTheme.colors.primary)
    } else Modifier
    Box(
        modifier = Modifier
            .size(128.dp)
            .then(frame)
            .clickable {
                // A new list is assigned so readers of the state recompose.
                selectedImages.value =
                    if (selected) selectedImages.value - uri else selectedImages.value + uri
            }
    ) {
        SubcomposeAsyncImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            loading = { CircularProgressIndicator() }
        )
        if (selected) {
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = null,
                tint = MaterialTheme.colors.primary,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
            )
        }
    }
}
