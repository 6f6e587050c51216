/*
 * Converts ProjectType to and from JSON with Moshi's streaming reader and writer. fromJson fills
 * id and name in any key order, skipping unknown keys, and rejects the object after it closes if
 * either is missing. toJson writes id, then name.
 */
package ru.selsarex.fixphoto.model.project

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectTypeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProjectType>() {
  /**
   * Each name's index is its branch number in fromJson; other names give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String {
    // Capacity 33 fits "GeneratedJsonAdapter(" (21), "ProjectType" (11) and ")" (1).
    return buildString(33) {
        append("GeneratedJsonAdapter(").append("ProjectType").append(')')
      }
  }

  /**
   * A repeated key keeps its last value; reading must start at an object, since beginObject throws
   * on anything else.
   */
  override fun fromJson(reader: JsonReader): ProjectType {
    reader.beginObject()
    var id: Long? = null
    var name: String? = null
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
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // For example, {"id": 3, "name": "Roads", "extra": 1} yields ProjectType(3, "Roads"), while
    // {"name": "Roads"} throws missingProperty for id.
    return ProjectType(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // No null checks are needed here, as both properties are non-null.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
