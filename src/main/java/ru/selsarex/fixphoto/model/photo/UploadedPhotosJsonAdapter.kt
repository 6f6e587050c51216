/*
 * Converts UploadedPhotos to and from JSON by hand through Moshi's streaming reader and writer,
 * delegating the list itself to an adapter fetched once in the constructor.
 */
package ru.selsarex.fixphoto.model.photo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Maps UploadedPhotos to {"photos": [...]}, the body that attaches uploaded files to a perform task.
 */
class UploadedPhotosJsonAdapter(moshi: Moshi) : JsonAdapter<UploadedPhotos>() {
  /**
   * Index 0 is photos; selectName returns -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("photos")

  private val listOfUploadedPhotoInfoAdapter: JsonAdapter<List<UploadedPhotoInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UploadedPhotoInfo::class.java),
      emptySet(), "photos")

  /**
   * Capacity 36 fits "GeneratedJsonAdapter(" (21), "UploadedPhotos" (14) and ")" (1).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UploadedPhotos").append(')') }

  override fun fromJson(reader: JsonReader): UploadedPhotos {
    var photos: List<UploadedPhotoInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null photos value throws at once; if the key appears twice, the later list wins.
        0 -> photos = listOfUploadedPhotoInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "photos", "photos", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without photos throws missingProperty, so {} is rejected while {"photos": []}
    // gives an empty list.
    return UploadedPhotos(
        photos = photos ?: throw Util.missingProperty("photos", "photos", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UploadedPhotos?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photos")
    listOfUploadedPhotoInfoAdapter.toJson(writer, value_.photos)
    writer.endObject()
  }
}
