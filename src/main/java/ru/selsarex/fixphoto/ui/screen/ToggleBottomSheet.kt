/*
 * Shows the modal bottom sheet when it is hidden and hides it otherwise; it is a suspend function,
 * so it must run in a coroutine.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
private suspend fun ModalBottomSheetState.toggleBottomSheet() {
    if (!isVisible) show()
    else hide()
}
