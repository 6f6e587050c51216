package ru.selsarex.fixphoto.model.user

import com.squareup.moshi.JsonClass

/**
 * The signed-in user, also a comment's author.
 */
@JsonClass(generateAdapter = true)
data class User(
  val username: String
)
