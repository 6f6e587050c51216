/*
 * A sealed set of tabs. Each tab pairs a title with a composable that draws its content from the
 * shared ProjectPerformTasksViewModel.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.runtime.Composable

import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

sealed class TabItem(val title: String, val content: @Composable (ProjectPerformTasksViewModel) -> Unit) {
    object Labels : TabItem("Ярлыки", {
        ProjectPerformTaskLabels(it)
    })

    object Status : TabItem("Статус", {
        ProjectPerformTaskStatus(it)
    })
}
