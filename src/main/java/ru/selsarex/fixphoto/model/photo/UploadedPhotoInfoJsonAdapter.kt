/*
 * Maps UploadedPhotoInfo to and from a JSON object of seven fields, of which only uuid is
 * required. One adapter per value type is looked up from Moshi up front and reused, and the
 * nullable String adapter serves both createdAt and version. fromJson accepts fields in any order
 * and leaves absent ones null. toJson writes the names in declaration order.
 */
package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.selsarex.fixphoto.photo.PhotoSource

class UploadedPhotoInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UploadedPhotoInfo>() {
  /**
   * The positions here are the numbers fromJson switches on, so adding or reordering names means
   * renumbering the when branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("uuid", "latitude", "longitude", "createdAt", "caption", "source",
      "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uuid")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdAt")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "caption")

  private val nullablePhotoSourceAdapter: JsonAdapter<PhotoSource?> =
      moshi.adapter(PhotoSource::class.java, emptySet(), "source")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UploadedPhotoInfo").append(')') }

  override fun fromJson(reader: JsonReader): UploadedPhotoInfo {
    var uuid: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var createdAt: String? = null
    var caption: Boolean? = null
    var source: PhotoSource? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // uuid uses the non-null String adapter. An explicit null throws unexpectedNull at once,
        // while a missing uuid is caught after the loop.
        0 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid",
            reader)
        // Optional fields take whatever the nullable adapters return, so {"latitude":null} and a
        // missing latitude both leave it null.
        1 -> latitude = nullableDoubleAdapter.fromJson(reader)
        2 -> longitude = nullableDoubleAdapter.fromJson(reader)
        3 -> createdAt = nullableStringAdapter.fromJson(reader)
        4 -> caption = nullableBooleanAdapter.fromJson(reader)
        5 -> source = nullablePhotoSourceAdapter.fromJson(reader)
        6 -> version = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UploadedPhotoInfo(
        uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader),
        latitude = latitude,
        longitude = longitude,
        createdAt = createdAt,
        caption = caption,
        source = source,
        version = version
    )
  }

  /**
   * Rejects a null UploadedPhotoInfo itself. Null fields inside it go through the nullable
   * adapters, and whether they appear as JSON null or are dropped depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: UploadedPhotoInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uuid")
    stringAdapter.toJson(writer, value_.uuid)
    writer.name("latitude")
    nullableDoubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    nullableDoubleAdapter.toJson(writer, value_.longitude)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("caption")
    nullableBooleanAdapter.toJson(writer, value_.caption)
    writer.name("source")
    nullablePhotoSourceAdapter.toJson(writer, value_.source)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
