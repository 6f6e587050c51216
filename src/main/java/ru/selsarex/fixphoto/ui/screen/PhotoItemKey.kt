package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.photo.LocalPhoto

/**
 * Turns a per-photo key function into the index-based form; p1 must be a valid index.
 */
internal class PhotoItemKey(private val key:(LocalPhoto) -> Any?, private val items:List<LocalPhoto>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
