/*
 * Converts TokenRequest to and from a JSON object holding one required string, "token", through a
 * String adapter taken from the given Moshi. fromJson walks the object's names and skips any it
 * does not know. It fails both on an explicit null token and on a missing one. toJson writes that
 * single field and rejects a null TokenRequest, so nullable use needs nullSafe().
 */
package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TokenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TokenRequest").append(')') }

  override fun fromJson(reader: JsonReader): TokenRequest {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-token check runs only after endObject, so the whole object has been consumed
    // before it fails.
    return TokenRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TokenRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
