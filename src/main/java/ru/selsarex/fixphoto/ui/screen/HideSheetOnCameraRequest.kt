/*
 * Suspends until the given modal bottom sheet is hidden, exactly like hideSheetOnCameraPermission.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun hideSheetOnCameraRequest(sheetState: ModalBottomSheetState) =
    sheetState.hide()
