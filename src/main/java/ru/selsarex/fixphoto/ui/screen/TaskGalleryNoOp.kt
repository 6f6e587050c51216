package ru.selsarex.fixphoto.ui.screen

/**
 * A singleton zero-argument callback whose invocation does nothing at all.
 */
internal object TaskGalleryNoOp : () -> Unit {
    override fun invoke() {}
}
