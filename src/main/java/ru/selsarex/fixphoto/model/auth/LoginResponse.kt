package ru.selsarex.fixphoto.model.auth

import com.squareup.moshi.JsonClass

/**
 * The token returned by a successful login.
 */
@JsonClass(generateAdapter = true)
data class LoginResponse(
  val token: String
)
