/*
 * Converts a Comment to and from a JSON object with the keys id, author, text, attachments and
 * createdAt. Each value is delegated to a separate adapter looked up once from the Moshi instance
 * at construction. Nested objects such as author and each attachment are read by whatever adapters
 * Moshi supplies for those types. fromJson collects values in nullable locals while scanning keys
 * in any order, then builds the Comment only after the object closes, failing if any key was
 * absent or held null. toJson emits all five keys in a fixed order and rejects a null Comment.
 */
package ru.selsarex.fixphoto.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.selsarex.fixphoto.model.user.User
import java.time.LocalDateTime

@Suppress("unused")
class CommentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Comment>() {
    /**
     * The index of each name here is the case number that selectName returns in fromJson, so
     * reordering this list requires renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "author", "text", "attachments", "createdAt")

    /**
     * javaPrimitiveType asks Moshi for the adapter of the primitive long; it is non-null for Long,
     * which is what the !! relies on.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "id",
        )

    private val userAdapter: JsonAdapter<User> =
        moshi.adapter(
            User::class.java,
            emptySet(),
            "author",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "text",
        )

    /**
     * The parameterized type makes Moshi return a list adapter that decodes each element with the
     * adapter it provides for Attachment; an empty JSON array gives an empty list, which passes
     * the checks below.
     */
    private val listOfAttachmentAdapter: JsonAdapter<List<Attachment>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Attachment::class.java,
            ),
            emptySet(),
            "attachments",
        )

    /**
     * Moshi has no built-in adapter for LocalDateTime, so the Moshi given to this class needs one
     * registered for it, and that adapter decides the text format of createdAt.
     */
    private val localDateTimeAdapter: JsonAdapter<LocalDateTime> =
        moshi.adapter(
            LocalDateTime::class.java,
            emptySet(),
            "createdAt",
        )

    override fun toString(): String =
        buildString(29) {
            append("GeneratedJsonAdapter(").append("Comment").append(')')
        }

    override fun fromJson(reader: JsonReader): Comment {
        var id: Long? = null
        var author: User? = null
        var text: String? = null
        var attachments: List<Attachment>? = null
        var createdAt: LocalDateTime? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A key that appears twice keeps its last value, since each branch simply
                // reassigns the local.
                0 ->
                    id =
                        this.longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    author =
                        this.userAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("author", "author", reader)
                2 ->
                    text =
                        this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("text", "text", reader)
                3 ->
                    attachments =
                        this.listOfAttachmentAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("attachments", "attachments", reader)
                4 ->
                    createdAt =
                        this.localDateTimeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                -1 -> {
                    // Unknown keys and their values, however deeply nested, are skipped without
                    // error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so {"id":1,"text":"hi"} fails on author first, even though
        // attachments and createdAt are missing too.
        return Comment(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            author = author ?: throw Util.missingProperty("author", "author", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            attachments =
                attachments
                    ?: throw Util.missingProperty("attachments", "attachments", reader),
            createdAt =
                createdAt
                    ?: throw Util.missingProperty("createdAt", "createdAt", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Comment?,
    ) {
        if (value == null) {
            // Writing a null Comment requires wrapping the adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output key order is fixed: id, author, text, attachments, createdAt.
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, value.id)
        writer.name("author")
        this.userAdapter.toJson(writer, value.author)
        writer.name("text")
        this.stringAdapter.toJson(writer, value.text)
        writer.name("attachments")
        this.listOfAttachmentAdapter.toJson(writer, value.attachments)
        writer.name("createdAt")
        this.localDateTimeAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }
}
