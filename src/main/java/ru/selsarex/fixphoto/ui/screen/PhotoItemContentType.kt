package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.photo.LocalPhoto

/**
 * Turns a per-photo content-type function into the index-based form; index must be valid.
 */
private class PhotoItemContentType(private val contentType:(LocalPhoto) -> Any?,private val items:List<LocalPhoto>):(Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
