/*
 * Reads and writes Page objects as JSON with four required fields, handing element parsing to a
 * list adapter built for the single type argument of Page. The constructor resolves the nested
 * adapters once. fromJson fills nullable locals in any key order and checks for missing keys only
 * after the whole object is read. toJson always writes all four fields in a fixed order.
 */
package ru.selsarex.fixphoto.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

internal class PageJsonAdapter<T>(
  moshi: Moshi,
  types: Array<out Type>
) : JsonAdapter<Page<T?>>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "totalPages", "last",
      "first")

  private val listOfTNullableAnyAdapter: JsonAdapter<List<T?>>

  private val longAdapter: JsonAdapter<Long>

  private val booleanAdapter: JsonAdapter<Boolean>

  init {
    // types holds the type arguments of the requested Page, for example one entry for
    // Page<String>; any other count throws IllegalArgumentException.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}" }
    this.listOfTNullableAnyAdapter = moshi.adapter(Types.newParameterizedType(List::class.java,
        types[0]), emptySet(), "content")
    this.longAdapter = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "totalPages")
    // One boolean adapter serves both "last" and "first", since the two fields share a type.
    this.booleanAdapter = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "last")
  }

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Page").append(')') }

  public override fun fromJson(reader: JsonReader): Page<T?> {
    var content: List<T?>? = null
    var totalPages: Long? = null
    var last: Boolean? = null
    var first: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the Options order: 0 content, 1 totalPages, 2 last, 3 first. A repeated key
      // overwrites the earlier value.
      when (reader.selectName(this.options)) {
        0 -> content = this.listOfTNullableAnyAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("content", "content", reader)
        1 -> totalPages = this.longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("totalPages", "totalPages", reader)
        2 -> last = this.booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("last", "last", reader)
        3 -> first = this.booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("first", "first", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"content":[],"totalPages":0,"last":true,"first":true} every local is set, so an empty
    // one-page result parses; leaving out any key throws a missing-property error here.
    return Page(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        totalPages = totalPages ?: throw Util.missingProperty("totalPages", "totalPages", reader),
        last = last ?: throw Util.missingProperty("last", "last", reader),
        first = first ?: throw Util.missingProperty("first", "first", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: Page<T?>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    this.listOfTNullableAnyAdapter.toJson(writer, value_.content)
    writer.name("totalPages")
    this.longAdapter.toJson(writer, value_.totalPages)
    writer.name("last")
    this.booleanAdapter.toJson(writer, value_.last)
    writer.name("first")
    this.booleanAdapter.toJson(writer, value_.first)
    writer.endObject()
  }
}
