/*
 * Shows the task header as one lazy list item, and throws if the task is not loaded.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.selsarex.fixphoto.viewmodel.performtask.PerformTaskState

@Composable
internal fun LazyItemScope.PerformTaskHeaderItem(state: PerformTaskState) {
    TaskHeader(performTask = state.performTask!!)
}
