package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonClass

/**
 * Body of an upload token request.
 */
@JsonClass(generateAdapter = true)
data class TokenRequest(val token: String)
