/*
 * Suspending wrapper that hides the modal sheet after a gallery upload.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ModalBottomSheetState

internal suspend fun hideBottomSheet(sheetState: ModalBottomSheetState) {
    sheetState.hide()
}
