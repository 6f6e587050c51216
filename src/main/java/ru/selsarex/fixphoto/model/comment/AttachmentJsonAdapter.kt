/*
 * Converts an Attachment to and from a JSON object with the keys name, address and type. All three
 * values go through one String adapter obtained from the Moshi instance passed to the constructor.
 * fromJson accepts the keys in any order and skips keys it does not know. It fails on a JSON null
 * or on an absent key, so every field must be present and non-null. toJson writes all three keys
 * in a fixed order and rejects a null value.
 */
package ru.selsarex.fixphoto.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class AttachmentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Attachment>() {
    /**
     * selectName returns 0, 1 or 2 by position in this list, or -1 for any other key, so the when
     * branches below depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "address", "type")

    /**
     * The last argument is only the field name Moshi puts in error messages; the same adapter also
     * reads and writes address and type.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("Attachment").append(')')
        }

    override fun fromJson(reader: JsonReader): Attachment {
        var name: String? = null
        var address: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A repeated key overwrites the earlier value, so for {"name":"a","name":"b"} the
                // result has name "b".
                0 ->
                    name =
                        this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                1 ->
                    address =
                        this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("address", "address", reader)
                2 ->
                    type =
                        this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // An unknown key is consumed together with its value, so extra fields such as
                    // {"size":3} do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object is read, so a missing key is reported
        // even if it would have come last.
        return Attachment(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            address = address ?: throw Util.missingProperty("address", "address", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Attachment?,
    ) {
        if (value == null) {
            // A null can only be written if the adapter is wrapped with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("address")
        this.stringAdapter.toJson(writer, value.address)
        writer.name("type")
        this.stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
