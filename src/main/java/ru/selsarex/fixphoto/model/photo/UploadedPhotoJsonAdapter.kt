/*
 * Converts UploadedPhoto to and from a JSON object with one required string, "id". fromJson skips
 * unknown names, throws unexpectedNull for an explicit null id, and throws missingProperty when no
 * id was seen. toJson writes only id and rejects a null UploadedPhoto.
 */
package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadedPhotoJsonAdapter(moshi: Moshi) : JsonAdapter<UploadedPhoto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("UploadedPhoto").append(')') }

  override fun fromJson(reader: JsonReader): UploadedPhoto {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // selectName maps "id" to index 0 and any other name to -1. An unknown name is skipped
        // together with its value, so {"id":"a","x":[1]} gives id "a".
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UploadedPhoto(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UploadedPhoto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
