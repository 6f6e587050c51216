/*
 * Stateless no-argument callback; invoking it has no effect.
 */
package ru.selsarex.fixphoto.ui.screen

object TaskFiltersNoOpA : (() -> Unit) {
    override fun invoke() {
    }
}
