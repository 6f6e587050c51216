/*
 * Converts LoginResponse to and from a JSON object whose only required field is the string
 * "token". fromJson skips unknown keys, keeps the last "token" it sees, and fails if the key is
 * absent or null. toJson writes the single field.
 */
package ru.selsarex.fixphoto.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LoginResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("LoginResponse").append(')') }

  public override fun fromJson(reader: JsonReader): LoginResponse {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // selectName returns 0 for "token" and -1 otherwise, so a response such as
        // {"token":"t","extra":1} still parses.
        0 -> token = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("token", "token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LoginResponse(
        token = token ?: throw Util.missingProperty("token", "token", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
    // A null value is rejected; wrap the adapter with nullSafe() to emit JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    this.stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
