package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.material.ModalBottomSheetState
import androidx.paging.compose.LazyPagingItems

internal suspend fun showGallerySheet(
    galleryPaging: LazyPagingItems<Uri>,
    sheetState: ModalBottomSheetState
) {
    // Reloads the gallery first so photos added since the last opening show up.
    galleryPaging.refresh()
    sheetState.show()
}
