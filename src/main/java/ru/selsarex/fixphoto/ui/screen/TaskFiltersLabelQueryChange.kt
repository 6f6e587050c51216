/*
 * Stateless String callback; invoking it with any query has no effect.
 */
package ru.selsarex.fixphoto.ui.screen

private object TaskFiltersLabelQueryChange : ((String) -> Unit) {
    override fun invoke(
        query: String,
    ) {
    }
}
