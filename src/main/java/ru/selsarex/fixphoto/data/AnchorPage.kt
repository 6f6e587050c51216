package ru.selsarex.fixphoto.data

import androidx.paging.PagingState

/** The page (not the item index) holding the last item shown: where a refresh starts. */
internal fun PagingState<Int, *>.anchorPage(): Int? =
    anchorPosition?.let { closestPageToPosition(it) }?.let { it.prevKey?.plus(1) ?: it.nextKey?.minus(1) }
