/*
 * Reads and writes AddDevice as a JSON object with one required token key, passing the string
 * itself to Moshi's String adapter. Other keys are skipped on read, and a missing or null token
 * throws.
 */
package ru.selsarex.fixphoto.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddDevice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String {
    // The capacity of 31 is the exact result length: 21 prefix characters, 9 for AddDevice and 1
    // parenthesis.
    return buildString(31) {
        append("GeneratedJsonAdapter(").append("AddDevice").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): AddDevice {
    reader.beginObject()
    var token: String? = null
    while (reader.hasNext()) {
      // Index 0 is token, the only entry in options; every other key returns -1 and is skipped.
      when (reader.selectName(options)) {
        0 -> {
            token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
                reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // If token appeared more than once, the last value read is the one used here.
    return AddDevice(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AddDevice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
