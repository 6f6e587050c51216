/*
 * Converts an ErrorResponse to and from a JSON object with a single required "message" string.
 * fromJson walks the object's names, keeps the last "message" value it sees, skips every other
 * name, and builds the result only after endObject. toJson writes that one field back.
 */
package ru.selsarex.fixphoto.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ErrorResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ErrorResponse {
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields 0 for "message" and -1 for any other name; a JSON null value throws at
      // once rather than being stored.
      when (reader.selectName(this.options)) {
        0 -> message = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("message", "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without "message", such as {}, fails here with a missing-property error.
    return ErrorResponse(
        message = message ?: throw Util.missingProperty("message", "message", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    this.stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
