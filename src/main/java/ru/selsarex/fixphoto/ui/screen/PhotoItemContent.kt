/*
 * Renders one entry of a lazy photo list: the index picks a photo from the given list, and tapping
 * the surrounding box passes that photo to onClick.
 */
package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.SubcomposeAsyncImage
import ru.selsarex.fixphoto.photo.LocalPhoto

internal class PhotoItemContent(
    private val items: List<LocalPhoto>,
    private val onClick: (LocalPhoto) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val item = items[index]
        Box(modifier = Modifier.clickable { onClick(item) }) {
            // Loads the image asynchronously from the parsed photo URI, showing a progress spinner
            // until it is ready.
            SubcomposeAsyncImage(
                model = Uri.parse(item.photoUri),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight(),
                loading = { CircularProgressIndicator() }
            )

        }
    }
}
