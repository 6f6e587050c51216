/*
 * Reads and writes Project through Moshi's streaming API. fromJson collects the four fields, in
 * any key order, into nullable locals and checks the required ones only after the object closes.
 * toJson always writes the keys in the order id, code, name, avatar. The field adapters are looked
 * up once from the given Moshi.
 */
package ru.selsarex.fixphoto.model.project

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Project>() {
  /**
   * Each name's index is its branch number in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "name", "avatar")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "id")

  /**
   * Shared by code and name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * Same String type as stringAdapter but typed nullable, so no null check follows its reads.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatar")

  override fun toString(): String {
    // Capacity 29 fits "GeneratedJsonAdapter(" (21), "Project" (7) and ")" (1).
    return buildString(29) {
        append("GeneratedJsonAdapter(").append("Project").append(')')
      }
  }

  /**
   * Keys may come in any order; a repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): Project {
    reader.beginObject()
    var id: Long? = null
    var code: String? = null
    var name: String? = null
    var avatar: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null throws here; an absent key throws after endObject.
            id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          }
        1 -> {
            code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                reader)
          }
        2 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
          }
        // avatar may be absent or null.
        3 -> avatar = nullableStringAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // For example, {"id": 1, "code": "A", "name": "B"} gives avatar null, while {"id": 1, "name":
    // "B"} throws missingProperty for code.
    return Project(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar
    )
  }

  override fun toJson(writer: JsonWriter, value_: Project?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    // A null avatar is written through JsonWriter.nullValue, so whether the key appears depends on
    // the writer's serializeNulls setting.
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
