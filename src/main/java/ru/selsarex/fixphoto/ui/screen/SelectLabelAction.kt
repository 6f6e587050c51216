/*
 * Label-picker callback that forwards the chosen label, or null for none, to the view model.
 */
package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.model.task.Label
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

class SelectLabelAction(private val viewModel: ProjectPerformTasksViewModel) : (Label?) -> Unit {
    override fun invoke(label: Label?) {
        viewModel.selectLabel(label)
    }
}
