package ru.selsarex.fixphoto.ui.screen

/**
 * The field is read-only: text changes are ignored.
 */
internal object IgnoreTextChange : (String) -> Unit {
    /**
     * The body is empty, so the shown text changes only through selection.
     */
    override fun invoke(text: String) {

    }
}
