/*
 * Converts CompleteTask to and from a JSON object holding a single comment string, reading keys in
 * any order, skipping others, and writing only comment.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CompleteTaskJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CompleteTask>() {
  /**
   * Index 0 is comment; any other name makes selectName return -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("comment")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "comment")

  override fun toString(): String {
    // Capacity 34 fits "GeneratedJsonAdapter(" (21), "CompleteTask" (12) and ")" (1).
    return buildString(34) {
        append("GeneratedJsonAdapter(").append("CompleteTask").append(')')
      }
  }

  /**
   * A repeated comment key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): CompleteTask {
    reader.beginObject()
    var comment: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null comment throws here; an absent one throws after endObject.
            comment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment",
                "comment", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // For example, {"comment": ""} gives an empty comment, since only null or absence is rejected,
    // while {} throws missingProperty.
    return CompleteTask(
        comment = comment ?: throw Util.missingProperty("comment", "comment", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CompleteTask?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("comment")
    stringAdapter.toJson(writer, value_.comment)
    // The body written is always {"comment": ...} with exactly one key.
    writer.endObject()
  }
}
