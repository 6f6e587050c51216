package ru.selsarex.fixphoto.model.user

import com.squareup.moshi.JsonClass

/**
 * Registers a push token for the signed-in user.
 */
@JsonClass(generateAdapter = true)
data class AddDevice(
  val token: String
)
