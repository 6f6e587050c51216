package ru.selsarex.fixphoto.model

import com.squareup.moshi.JsonClass

/**
 * The server's error body; ErrorResponseJsonAdapter requires the message.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponse(
  val message: String
)
