/*
 * Builds the filter sheet body by passing TaskFilters the current label and status selections, the
 * list of available labels, and handler objects bound to the view model. The label and status
 * handlers only update the view model's selection. The clear and apply handlers also receive the
 * coroutine scope and sheet state, so they can close the sheet once they finish.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksState
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

/** Content of the bottom sheet with the task filters. */
@OptIn(ExperimentalMaterialApi::class)
internal class FilterPanelContent(
    private val state: ProjectPerformTasksState,
    private val viewModel: ProjectPerformTasksViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        TaskFilters(
            state.selectedLabel,
            state.labels,
            SelectLabelAction(viewModel),
            state.selectedStatus,
            SelectStatusAction(viewModel),
            ClearFiltersAction(viewModel, scope, sheetState),
            ApplyFiltersAction(viewModel, scope, sheetState),
        )
    }
}
