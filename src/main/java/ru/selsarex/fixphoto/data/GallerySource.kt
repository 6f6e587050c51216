package ru.selsarex.fixphoto.data

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.os.bundleOf
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The device's images from MediaStore, newest first, as content URIs in pages of PAGE_SIZE.
 */
class GallerySource(
    private val contentResolver: ContentResolver
) : PagingSource<Int, Uri>() {

    // A refresh starts again from the newest images, so photos taken since the last load show up.
    override fun getRefreshKey(state: PagingState<Int, Uri>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Uri> {
        // Zero-based pages; a load without a key starts from page 0.
        val page = params.key ?: 0
        return try {
            val images = withContext(Dispatchers.IO) { images(page * PAGE_SIZE) }
            // A short page is the last one.
            LoadResult.Page(
                data = images,
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (images.size < PAGE_SIZE) null else page + 1
            )
        } catch (e: Exception) {
            // Without the storage permission the query throws SecurityException; the screen shows
            // the access prompt for a failed load.
            LoadResult.Error(e)
        }
    }

    private fun images(offset: Int): List<Uri> {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media._ID)
        val cursor: Cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            contentResolver.query(
                collection, projection, bundleOf(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS to
                        arrayOf(MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID),
                    ContentResolver.QUERY_ARG_SORT_DIRECTION to
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING,
                    ContentResolver.QUERY_ARG_LIMIT to PAGE_SIZE,
                    ContentResolver.QUERY_ARG_OFFSET to offset
                ), null
            )
        } else {
            contentResolver.query(
                collection, projection, null, null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC, ${MediaStore.Images.Media._ID} DESC"
            )
        } ?: return emptyList()

        return cursor.use {
            // A provider that applied the offset lists it in EXTRA_HONORED_ARGS; otherwise the
            // cursor holds every image and the offset is skipped here.
            val honored = it.extras.getStringArray(ContentResolver.EXTRA_HONORED_ARGS).orEmpty()
            if (ContentResolver.QUERY_ARG_OFFSET !in honored && offset > 0 &&
                !it.moveToPosition(offset - 1)
            ) return emptyList()
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val images = ArrayList<Uri>(PAGE_SIZE)
            while (images.size < PAGE_SIZE && it.moveToNext()) {
                images.add(ContentUris.withAppendedId(collection, it.getLong(idColumn)))
            }
            images
        }
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
