/*
 * Stateless Label callback; invoking it with any label has no effect.
 */
package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.model.task.Label

object TaskFiltersLabelClick : ((Label) -> Unit) {
    override fun invoke(label: Label) {
    }
}
