package ru.selsarex.fixphoto.model.auth

import com.squareup.moshi.JsonClass

/**
 * Body of a password reset request; email holds the login typed on the form.
 */
@JsonClass(generateAdapter = true)
data class ResetRequest(
  val email: String
)
