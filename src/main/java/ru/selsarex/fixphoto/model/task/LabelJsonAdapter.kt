/*
 * Converts Label to and from JSON with Moshi's streaming reader and writer. fromJson accepts id,
 * name and color in any order, skips other keys, and checks all three only after the object
 * closes. toJson writes them back in the order id, name, color.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LabelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Label>() {
  /**
   * Indices 0, 1 and 2 pick the id, name and color branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "color")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "id")

  /**
   * Shared by name and color.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String {
    // Capacity 27 fits "GeneratedJsonAdapter(" (21), "Label" (5) and ")" (1).
    return buildString(27) {
        append("GeneratedJsonAdapter(").append("Label").append(')')
      }
  }

  /**
   * A repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): Label {
    reader.beginObject()
    var id: Long? = null
    var name: String? = null
    var color: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null throws here; an absent key throws after endObject.
            id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          }
        1 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
          }
        // color is kept as given; this adapter does not check that it is a valid colour string.
        2 -> {
            color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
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
    // For example, {"id": 5, "name": "Urgent", "color": "#FF0000"} gives a full Label, while
    // dropping color throws missingProperty for color.
    return Label(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Label?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is non-null, so all three keys are always written.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("color")
    stringAdapter.toJson(writer, value_.color)
    writer.endObject()
  }
}
