package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that hides the filter sheet once the filters were applied. */
@OptIn(ExperimentalMaterialApi::class)
internal class HideSheetAfterApplyBlock(
    private val sheetState: ModalBottomSheetState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * This is a suspending call, so ApplyFiltersAction launches it in its scope instead of calling
     * it directly.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        sheetState.hide()
    }
}
