package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that hides the filter sheet once the filters were cleared. */
@OptIn(ExperimentalMaterialApi::class)
internal class HideSheetAfterClearBlock(
    private val sheetState: ModalBottomSheetState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * hide() suspends until the sheet animation ends, so it has to run inside a launched
     * coroutine.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        sheetState.hide()
    }
}
