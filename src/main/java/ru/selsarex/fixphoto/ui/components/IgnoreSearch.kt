/*
 * Singleton callback that takes a search string and does nothing with it.
 */
package ru.selsarex.fixphoto.ui.components

internal object IgnoreSearch : (String) -> Unit {
    override fun invoke(string: String) {}
}
