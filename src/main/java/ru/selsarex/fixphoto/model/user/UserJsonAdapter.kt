/*
 * Reads and writes User as a JSON object with one required username key, passing the string itself
 * to Moshi's String adapter. Unknown keys are skipped on read, and a missing or null username
 * throws.
 */
package ru.selsarex.fixphoto.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<User>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  override fun toString(): String {
    // The capacity of 26 is the exact result length: 21 prefix characters, 4 for User and 1
    // parenthesis.
    return buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): User {
    reader.beginObject()
    var username: String? = null
    while (reader.hasNext()) {
      // Index 0 is username, the only entry in options; every other key returns -1 and is skipped.
      when (reader.selectName(options)) {
        0 -> {
            username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
                "username", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // If username appeared more than once, the last value read is the one used here.
    return User(
        username = username ?: throw Util.missingProperty("username", "username", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: User?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.endObject()
  }
}
