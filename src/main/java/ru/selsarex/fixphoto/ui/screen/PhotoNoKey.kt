/*
 * Key function that ignores its item and always returns null.
 */
package ru.selsarex.fixphoto.ui.screen

internal object PhotoNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
