/*
 * Holds one page of results, its total page count, and first/last flags.
 */
package ru.selsarex.fixphoto.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Page<T>(
  val content: List<T>,
  val totalPages: Long,
  val last: Boolean,
  val first: Boolean
)
