package ru.selsarex.fixphoto.ui.components

/**
 * No-op taking nullable strings; null and non-null are both ignored.
 */
internal object ScaffoldStringLambda2 : (String?) -> Unit {
    override fun invoke(string: String?) {}
}
