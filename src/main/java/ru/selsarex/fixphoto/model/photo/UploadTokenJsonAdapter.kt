/*
 * Converts UploadToken to and from a JSON object with a required string "signature" and a required
 * long "expire". fromJson fills two nullable locals as names arrive in any order, skips unknown
 * names, and builds the object only once both are present. toJson writes signature, then expire.
 */
package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadTokenJsonAdapter(moshi: Moshi) : JsonAdapter<UploadToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("signature", "expire")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "signature")

  /**
   * Adapter for the primitive long, matching the non-null Long expire property.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "expire")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("UploadToken").append(')') }

  override fun fromJson(reader: JsonReader): UploadToken {
    var signature: String? = null
    var expire: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the order in options: 0 is signature and 1 is expire. A repeated name
      // overwrites the earlier value, so {"expire":1,"expire":2} yields 2.
      when (reader.selectName(options)) {
        0 -> signature = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signature",
            "signature", reader)
        1 -> expire = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expire", "expire",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either field being absent throws missingProperty, and signature is checked first.
    return UploadToken(
        signature = signature ?: throw Util.missingProperty("signature", "signature", reader),
        expire = expire ?: throw Util.missingProperty("expire", "expire", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UploadToken?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("signature")
    stringAdapter.toJson(writer, value_.signature)
    writer.name("expire")
    longAdapter.toJson(writer, value_.expire)
    writer.endObject()
  }
}
