/*
 * Clear handler for the filter sheet: resets both the label and status selections to null, applies
 * the now-empty filters, then launches a coroutine that hides the bottom sheet.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

@OptIn(ExperimentalMaterialApi::class)
internal class ClearFiltersAction(
    private val viewModel: ProjectPerformTasksViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectLabel(null)
        viewModel.selectStatus(null)
        // Runs after both resets, so the filters it applies see null for label and status.
        viewModel.applyFilters()
        scope.launch(block = HideSheetAfterClearBlock(sheetState))
    }
}
