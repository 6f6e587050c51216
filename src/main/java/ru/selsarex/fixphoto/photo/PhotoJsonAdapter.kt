/*
 * Reads and writes Photo as a JSON object with six fields, passing each value to an adapter taken
 * from the Moshi instance, so a LocalDateTime adapter must be registered there. fromJson gathers
 * fields in any order into nullable locals and builds Photo only after the object ends; toJson
 * writes every field in one fixed order.
 */
package ru.selsarex.fixphoto.photo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDateTime

class PhotoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Photo>() {
    /**
     * Options pre-encodes the names; selectName returns an index into this list, which the when in
     * fromJson maps to fields 0 to 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "latitude", "longitude",
        "address", "uploadedAt", "createdAt")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Boxed Double type, so a JSON null reads as null instead of failing; latitude and longitude
     * share it.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "address")

    private val localDateTimeAdapter: JsonAdapter<LocalDateTime> =
        moshi.adapter(LocalDateTime::class.java, emptySet(), "uploadedAt")

    override fun toString(): String {
        return StringBuilder(27)
            .append("GeneratedJsonAdapter(").append("Photo").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): Photo {
        var id: Long? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var address: String? = null
        var uploadedAt: LocalDateTime? = null
        var createdAt: LocalDateTime? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name overwrites the earlier value; unknown names give -1 and are skipped
            // together with their values.
            when (reader.selectName(options)) {
                // An explicit null for id, address, uploadedAt or createdAt throws at once, while
                // a missing key is only caught after the loop.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> latitude = nullableDoubleAdapter.fromJson(reader)
                2 -> longitude = nullableDoubleAdapter.fromJson(reader)
                3 -> address = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("address", "address", reader)
                4 -> uploadedAt = localDateTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uploadedAt", "uploadedAt", reader)
                5 -> createdAt = localDateTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Latitude and longitude may stay null; any other absent field throws missingProperty
        // naming it, e.g. an object without address fails here.
        return Photo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            latitude = latitude,
            longitude = longitude,
            address = address ?: throw Util.missingProperty("address", "address", reader),
            uploadedAt = uploadedAt ?: throw Util.missingProperty("uploadedAt", "uploadedAt",
                reader),
            createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Photo?) {
        // Refuses null; callers needing nullable values wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, value.longitude)
        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.name("uploadedAt")
        localDateTimeAdapter.toJson(writer, value.uploadedAt)
        writer.name("createdAt")
        localDateTimeAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
