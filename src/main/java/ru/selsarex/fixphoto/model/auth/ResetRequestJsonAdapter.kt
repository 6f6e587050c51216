/*
 * Converts ResetRequest to and from a JSON object holding one required "email" string. Parsing
 * reads names until the object closes, skipping anything that is not "email", then builds the
 * request. Serialization writes "email" alone.
 */
package ru.selsarex.fixphoto.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ResetRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResetRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  /**
   * A capacity of 34 equals the 21-character prefix, the 12-character type name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ResetRequest").append(')') }

  public override fun fromJson(reader: JsonReader): ResetRequest {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> email = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("email", "email", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value after the name keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent "email" key reaches here as null and throws a missing-property error.
    return ResetRequest(
        email = email ?: throw Util.missingProperty("email", "email", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: ResetRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    this.stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
