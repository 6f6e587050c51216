/*
 * Converts ProjectTask to and from a JSON object with Moshi, reusing adapters that moshi supplies
 * at construction for each field type. The nested performTasks list and the project object are
 * passed whole to their own adapters, so their format is set by whatever adapters moshi holds for
 * ProjectPerformTask and Project. fromJson gathers values by name in any order and then builds the
 * task, treating all nine fields as required. toJson emits the same nine names in declaration
 * order.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.selsarex.fixphoto.model.project.Project

class ProjectTaskJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectTask>() {

    /**
     * The position in this list is the index that selectName returns, so reordering it without
     * also reordering the when branches in fromJson would put values into the wrong fields; 0 is
     * id and 8 is project.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "code",
        "name",
        "photoCount",
        "geo",
        "performTasks",
        "state",
        "status",
        "project"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "id")

    /**
     * A single String adapter serves both code and name, since the last argument only labels the
     * field in moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "code")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "photoCount")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "geo")

    /**
     * Types.newParameterizedType describes List<ProjectPerformTask> at runtime, so moshi returns a
     * list adapter that reads and writes each element through its ProjectPerformTask adapter.
     */
    private val listOfProjectPerformTaskAdapter: JsonAdapter<List<ProjectPerformTask>> = moshi.adapter<List<ProjectPerformTask>>(Types.newParameterizedType(List::class.java, ProjectPerformTask::class.java), emptySet(), "performTasks")

    private val taskStateAdapter: JsonAdapter<TaskState> = moshi.adapter<TaskState>(TaskState::class.java, emptySet(), "state")

    private val taskStatusAdapter: JsonAdapter<TaskStatus> = moshi.adapter<TaskStatus>(TaskStatus::class.java, emptySet(), "status")

    private val projectAdapter: JsonAdapter<Project> = moshi.adapter<Project>(Project::class.java, emptySet(), "project")


    /**
     * The capacity of 33 is the exact length of the result: 20 characters for
     * GeneratedJsonAdapter, 2 parentheses and 11 for ProjectTask.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter").append('(').append("ProjectTask").append(')')
    }

    /**
     * The object has no optional field, so any of the nine names being absent makes the call fail.
     * An explicit null fails immediately with unexpectedNull, while a missing name fails only
     * after endObject, with missingProperty. A repeated name overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): ProjectTask {
        var id: Long? = null
        var code: String? = null
        var name: String? = null
        var photoCount: Int? = null
        var geo: Boolean? = null
        var performTasks: List<ProjectPerformTask>? = null
        var state: TaskState? = null
        var status: TaskStatus? = null
        var project: Project? = null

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
                    code = stringAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    photoCount = intAdapter.fromJson(reader)
                    if (photoCount == null) {
                        throw Util.unexpectedNull("photoCount", "photoCount", reader)
                    }
                }
                4 -> {
                    geo = booleanAdapter.fromJson(reader)
                    if (geo == null) {
                        throw Util.unexpectedNull("geo", "geo", reader)
                    }
                }
                5 -> {
                    // An empty array yields an empty list and is accepted; only a null result is
                    // rejected.
                    performTasks = listOfProjectPerformTaskAdapter.fromJson(reader)
                    if (performTasks == null) {
                        throw Util.unexpectedNull("performTasks", "performTasks", reader)
                    }
                }
                6 -> {
                    state = taskStateAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "state", reader)
                    }
                }
                7 -> {
                    status = taskStatusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                8 -> {
                    // A failure inside the nested Project adapter propagates out of this call
                    // unchanged, and no ProjectTask is built.
                    project = projectAdapter.fromJson(reader)
                    if (project == null) {
                        throw Util.unexpectedNull("project", "project", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unmatched name is left unread by selectName, so it is skipped first and
                    // then its value, which may be a whole nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-field checks run in argument order, so if both code and status are absent,
        // the error names code.
        return ProjectTask(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            photoCount = photoCount ?: throw Util.missingProperty("photoCount", "photoCount", reader),
            geo = geo ?: throw Util.missingProperty("geo", "geo", reader),
            performTasks = performTasks ?: throw Util.missingProperty("performTasks", "performTasks", reader),
            state = state ?: throw Util.missingProperty("state", "state", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            project = project ?: throw Util.missingProperty("project", "project", reader)
        )
    }

    /**
     * The output order is fixed, but fromJson matches by name, so JSON written here reads back the
     * same even if another writer orders the fields differently.
     */
    override fun toJson(writer: JsonWriter, value: ProjectTask?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)

        writer.name("code")
        stringAdapter.toJson(writer, value.code)

        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("photoCount")
        intAdapter.toJson(writer, value.photoCount)

        writer.name("geo")
        booleanAdapter.toJson(writer, value.geo)

        writer.name("performTasks")
        listOfProjectPerformTaskAdapter.toJson(writer, value.performTasks)

        writer.name("state")
        taskStateAdapter.toJson(writer, value.state)

        writer.name("status")
        taskStatusAdapter.toJson(writer, value.status)

        writer.name("project")
        projectAdapter.toJson(writer, value.project)

        writer.endObject()
    }
}
