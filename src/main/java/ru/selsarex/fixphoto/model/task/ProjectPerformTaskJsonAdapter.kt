/*
 * Converts ProjectPerformTask to and from a JSON object with Moshi, using field adapters fetched
 * from moshi once, when the adapter is built. fromJson reads the object in one pass. It matches
 * each name against options and keeps each value in a local nullable until the object closes, and
 * only then checks the four required fields and builds the task. toJson writes all six names in a
 * fixed order through the same adapters.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDateTime

class ProjectPerformTaskJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectPerformTask>() {

    /**
     * selectName returns a name's position in this list, so this order must match the when
     * branches in fromJson: 0 is id and 5 is completedAt.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "executionTime", "startTime", "state", "status", "completedAt"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")

    private val localDateTimeAdapter: JsonAdapter<LocalDateTime> = moshi.adapter(LocalDateTime::class.java, emptySet(), "executionTime")

    /**
     * This is the same LocalDateTime lookup as the previous field, but it serves the optional
     * startTime and completedAt, whose null results are kept rather than rejected.
     */
    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> = moshi.adapter(LocalDateTime::class.java, emptySet(), "startTime")

    private val taskStateAdapter: JsonAdapter<TaskState> = moshi.adapter(TaskState::class.java, emptySet(), "state")

    private val taskStatusAdapter: JsonAdapter<TaskStatus> = moshi.adapter(TaskStatus::class.java, emptySet(), "status")


    /**
     * The capacity of 40 is the exact length of the result: 20 characters for
     * GeneratedJsonAdapter, 2 parentheses and 18 for ProjectPerformTask.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter").append('(').append("ProjectPerformTask").append(')')
    }

    /**
     * If a name appears twice, its last value wins. A JSON null on a required field fails at once
     * with unexpectedNull, while a required field that is absent fails only after endObject, with
     * missingProperty.
     */
    override fun fromJson(reader: JsonReader): ProjectPerformTask {
        var id: Long? = null
        var executionTime: LocalDateTime? = null
        var startTime: LocalDateTime? = null
        var state: TaskState? = null
        var status: TaskStatus? = null
        var completedAt: LocalDateTime? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    executionTime = localDateTimeAdapter.fromJson(reader)
                    if (executionTime == null) {
                        throw Util.unexpectedNull("executionTime", "executionTime", reader)
                    }
                }
                2 -> startTime = nullableLocalDateTimeAdapter.fromJson(reader)
                3 -> {
                    state = taskStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                4 -> {
                    status = taskStatusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                5 -> completedAt = nullableLocalDateTimeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it cannot match, so both skips are needed
                    // to move past the pair; for example, an extra "note": {...} is dropped whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The elvis throws run in argument order, so if several fields are missing, the error
        // names the first absent one of id, executionTime, state and status.
        return ProjectPerformTask(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            executionTime = executionTime ?: throw Util.missingProperty("executionTime", "executionTime", reader),
            startTime = startTime,
            state = state ?: throw Util.missingProperty("state", "state", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            completedAt = completedAt
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectPerformTask?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)

        writer.name("executionTime")
        localDateTimeAdapter.toJson(writer, value.executionTime)

        writer.name("startTime")
        nullableLocalDateTimeAdapter.toJson(writer, value.startTime)

        writer.name("state")
        taskStateAdapter.toJson(writer, value.state)

        writer.name("status")
        taskStatusAdapter.toJson(writer, value.status)

        writer.name("completedAt")
        nullableLocalDateTimeAdapter.toJson(writer, value.completedAt)

        writer.endObject()
    }
}
