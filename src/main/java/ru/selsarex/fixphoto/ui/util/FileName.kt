package ru.selsarex.fixphoto.ui.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns

/**
 * The display name of a content URI (OpenableColumns.DISPLAY_NAME), or its last path segment
 * when the provider gives none.
 */
fun ContentResolver.getFileName(uri: Uri): String =
    query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
    } ?: uri.lastPathSegment ?: uri.toString()

/**
 * The same as [ContentResolver.getFileName], with the resolver passed in.
 */
@JvmName("getFileNameOf")
fun getFileName(resolver: ContentResolver, uri: Uri): String = resolver.getFileName(uri)
