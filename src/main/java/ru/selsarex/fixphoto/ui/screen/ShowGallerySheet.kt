package ru.selsarex.fixphoto.ui.screen

import android.net.Uri
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.paging.compose.LazyPagingItems

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun showGallerySheet(
    galleryPaging: LazyPagingItems<Uri>,
    sheetState: ModalBottomSheetState
) {
    // Reloads the gallery first so photos added since the last opening show up. The reload is
    // started before the sheet opens, so it does not open on the old gallery list.
    galleryPaging.refresh()
    sheetState.show()
}
