/*
 * Stateless TaskState callback; invoking it with any state has no effect.
 */
package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.model.task.TaskState

object TaskFiltersStateClick : ((TaskState) -> Unit) {
    override fun invoke(state: TaskState) {
    }
}
