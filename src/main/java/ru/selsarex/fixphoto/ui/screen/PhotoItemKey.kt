package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.photo.LocalPhoto

/**
 * Turns a per-photo key function into the index-based form; index must be valid.
 */
internal class PhotoItemKey(private val key:(LocalPhoto) -> Any?, private val items:List<LocalPhoto>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
