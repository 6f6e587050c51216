/*
 * Apply handler for the filter sheet: asks the view model to apply the chosen filters, then
 * launches a coroutine in the given scope that hides the bottom sheet.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

@OptIn(ExperimentalMaterialApi::class)
internal class ApplyFiltersAction(
    private val viewModel: ProjectPerformTasksViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        viewModel.applyFilters()
        // Hiding the sheet suspends, so it runs in a launched coroutine and invoke returns at
        // once.
        scope.launch(block = HideSheetAfterApplyBlock(sheetState))
    }
}
