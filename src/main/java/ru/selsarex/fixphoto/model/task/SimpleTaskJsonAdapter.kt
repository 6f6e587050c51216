/*
 * Converts SimpleTask to and from a JSON object with one key per property. Moshi supplies the
 * per-type adapters once, at construction, and fromJson and toJson share them. Reading matches
 * each key against a fixed name table and fills a nullable local per property. It skips unknown
 * keys and builds the object only when all eight properties were seen. Writing emits all eight
 * keys and rejects a null task.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SimpleTaskJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleTask>() {

    /**
     * Position in this table is the index selectName returns, so the when branches in fromJson
     * must keep the same order; a name not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "code", "name", "description",
        "photoCount", "geo",
        "state", "status"
    );

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id");
    /**
     * One adapter serves all three string properties: code, name and description.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code");
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "photoCount");
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "geo");
    private val taskStateAdapter: JsonAdapter<TaskState> = moshi.adapter(TaskState::class.java, emptySet(), "state");
    private val taskStatusAdapter: JsonAdapter<TaskStatus> = moshi.adapter(TaskStatus::class.java, emptySet(), "status");


    /**
     * Each key fills its own local, and a repeated key overwrites the earlier value, so the last
     * occurrence wins. An explicit JSON null fails at once through unexpectedNull, whereas an
     * absent key fails only after the whole object is read.
     */
    override fun fromJson(reader: JsonReader): SimpleTask {
        var id: Long? = null;
        var code: String? = null;
        var name: String? = null;
        var description: String? = null;
        var photoCount: Int? = null;
        var geo: Boolean? = null;
        var state: TaskState? = null;
        var status: TaskStatus? = null;

        reader.beginObject();
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader);
                }
                1 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader);
                }
                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader);
                }
                3 -> {
                    description =
                            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader);
                }
                4 -> {
                    photoCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photoCount", "photoCount", reader)
                }
                5 -> {
                    geo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geo", "geo", reader)
                }
                6 -> {
                    state = taskStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                }
                7 -> {
                    status = taskStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }

                -1 -> {
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }
        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject();

        // Missing properties are checked in constructor order, so with both geo and state absent
        // the error names geo.
        return SimpleTask(
                id ?: throw Util.missingProperty("id", "id", reader),
                code ?: throw Util.missingProperty("code", "code", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                photoCount ?: throw Util.missingProperty("photoCount", "photoCount", reader),
                geo ?: throw Util.missingProperty("geo", "geo", reader),
                state ?: throw Util.missingProperty("state", "state", reader),
                status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SimpleTask?) {
        // A null task is rejected here; callers that need null output must wrap the adapter with
        // nullSafe, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }

        // Keys are always written in this fixed order, whatever order the input had.
        writer.beginObject();
        writer.name("id");
        longAdapter.toJson(writer, value.id);
        writer.name("code");
        stringAdapter.toJson(writer, value.code);
        writer.name("name");
        stringAdapter.toJson(writer, value.name);
        writer.name("description");
        stringAdapter.toJson(writer, value.description);
        writer.name("photoCount");
        intAdapter.toJson(writer, value.photoCount);
        writer.name("geo");
        booleanAdapter.toJson(writer, value.geo)
        writer.name("state");
        taskStateAdapter.toJson(writer, value.state);
        writer.name("status");
        taskStatusAdapter.toJson(writer, value.status);

        writer.endObject();
    }

    /**
     * Returns the text GeneratedJsonAdapter(SimpleTask).
     */
    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("SimpleTask")
                .append(')').toString();
    }
}
