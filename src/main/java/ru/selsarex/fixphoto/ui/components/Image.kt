/*
 * Shows paged photos in a full-screen black dialog. ImageDialogueList keeps a pager whose page
 * count follows photos.itemCount, draws each page with PhotoPage, and lays a white-tinted toolbar
 * over it with a close button, a page counter and a save button. PhotoPage loads one photo through
 * Coil's AsyncImage and shows a spinner until the paging item and its image have both loaded.
 */
package ru.selsarex.fixphoto.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.paging.compose.LazyPagingItems
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import ru.selsarex.fixphoto.R
import ru.selsarex.fixphoto.photo.Photo
import ru.selsarex.fixphoto.util.serverUrl

/**
 * The full-screen viewer over the paged photos, opened at initialPage; the photos are swiped
 * sideways. Save hands the photo on screen to onImageSave. Closing (the close button or Back)
 * calls onDismiss and then onResult.
 */
@Composable
fun ImageDialogueList(
    photos: LazyPagingItems<Photo>,
    initialPage: Int,
    onDismiss: () -> Unit,
    onImageSave: (Photo) -> Unit,
    onResult: () -> Unit,
) {
    // The count is a lambda, so the pager picks up new pages as more items of the paged list
    // arrive.
    val pagerState = rememberPagerState(initialPage = initialPage) { photos.itemCount }
    // One handler serves both the close button and the dialog's own dismiss request, so onDismiss
    // runs before onResult on either path.
    val close = {
        onDismiss()
        onResult()
    }
    val saveLabel = stringResource(R.string.action_save)

    // usePlatformDefaultWidth = false lets the Box cover the whole screen instead of the
    // platform's dialog width.
    Dialog(
        onDismissRequest = close,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // Indexing with photos[page] counts as an access, which lets the paging library load
            // items near the visible page. It returns null while that item is not loaded yet.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                PhotoPage(photos[page])
            }
            CompositionLocalProvider(LocalContentColor provides Color.White) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = close, content = ImageSlots.closeIcon)
                    // Pages are shown counting from one: on the first of 12 photos the text reads
                    // "1 / 12".
                    Text("${pagerState.currentPage + 1} / ${photos.itemCount}")
                    Spacer(Modifier.weight(1f))
                    // A page whose photo has not loaded yet has nothing to save.
                    val current = if (pagerState.currentPage < photos.itemCount) {
                        // peek reads the item without counting as an access, so the toolbar itself
                        // triggers no paging loads. It is null for an item not yet loaded, which
                        // disables the save button.
                        photos.peek(pagerState.currentPage)
                    } else null
                    IconButton(
                        onClick = { current?.let(onImageSave) },
                        enabled = current != null
                    ) {
                        Icon(Icons.Outlined.Download, contentDescription = saveLabel)
                    }
                }
            }
        }
    }
}

/**
 * One photo fitted into the screen, with a spinner until it has loaded. A null photo is a page
 * still being loaded by the pager.
 */
@Composable
private fun PhotoPage(photo: Photo?) {
    // Keyed on photo, so a page that receives a different photo starts in the loading state again.
    val loading = remember(photo) { mutableStateOf(true) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (photo != null) {
            // onState rewrites the flag on every state change: true while Loading, false once the
            // image succeeds or fails. A failed image therefore also removes the spinner.
            AsyncImage(
                model = serverUrl("https://photocdn.example/${photo.address}/-/format/jpeg"),
                contentDescription = photo.address,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                onState = { loading.value = it is AsyncImagePainter.State.Loading },
            )
        }
        if (photo == null || loading.value) {
            CircularProgressIndicator(color = Color.White)
        }
    }
}
