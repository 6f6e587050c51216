package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.photo.LocalPhoto

/**
 * Turns a per-photo content-type function into the index-based form; p1 must be a valid index.
 */
private class PhotoItemContentType(private val contentType:(LocalPhoto) -> Any?,private val items:List<LocalPhoto>):(Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
