/*
 * Singleton callback that takes a nullable string and ignores it, null included.
 */
package ru.selsarex.fixphoto.ui.components

internal object IgnoreSearchChange : (String?) -> Unit {
    override fun invoke(string: String?) {}
}
