/*
 * Carries the login and password that are serialized as a JSON object.
 */
package ru.selsarex.fixphoto.model.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
  val login: String,
  val password: String
)
