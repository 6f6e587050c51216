/*
 * Converts Task objects to and from JSON objects with Moshi. The constructor asks the given Moshi
 * for one delegate adapter per field type, and both directions pass every field through those
 * delegates; the single String delegate serves both code and name. fromJson gathers values into
 * nullable locals and builds the Task only after the object closes, so all eight keys are required
 * and must be non-null. toJson writes the same eight keys in the same fixed order.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.selsarex.fixphoto.model.project.Project

class TaskJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Task>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * or inserting a name must be matched by the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "name",
      "photoCount", "geo", "state", "status", "project")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "photoCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "geo")

  private val taskStateAdapter: JsonAdapter<TaskState> = moshi.adapter(TaskState::class.java,
      emptySet(), "state")

  private val taskStatusAdapter: JsonAdapter<TaskStatus> = moshi.adapter(TaskStatus::class.java,
      emptySet(), "status")

  private val projectAdapter: JsonAdapter<Project> = moshi.adapter(Project::class.java, emptySet(),
      "project")

  override fun toString(): String {
    // The capacity of 26 is the exact result length: 21 characters of prefix, 4 for Task and 1 for
    // the closing parenthesis.
    return buildString(26) {
        append("GeneratedJsonAdapter(").append("Task").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): Task {
    reader.beginObject()
    var id: Long? = null
    var code: String? = null
    var name: String? = null
    var photoCount: Int? = null
    var geo: Boolean? = null
    var state: TaskState? = null
    var status: TaskStatus? = null
    var project: Project? = null
    while (reader.hasNext()) {
      // selectName yields the key's index in options, or -1 for a key not listed there; if a key
      // appears twice, the later value silently overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for a known key fails here at once, while a key that never
            // appears is only detected after the loop.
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
        3 -> {
            photoCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photoCount",
                "photoCount", reader)
          }
        4 -> {
            geo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geo", "geo", reader)
          }
        5 -> {
            state = taskStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
                reader)
          }
        6 -> {
            status = taskStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                "status", reader)
          }
        7 -> {
            project = projectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("project",
                "project", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipName drops the unknown key, and this call drops its whole value, including any
            // nested object or array, so the loop resumes at the next key.
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Building only after the whole object is read makes input key order irrelevant; when several
    // keys are absent, the first one in this argument order is the one reported, e.g. code when
    // only id was sent.
    return Task(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        photoCount = photoCount ?: throw Util.missingProperty("photoCount", "photoCount", reader),
        geo = geo ?: throw Util.missingProperty("geo", "geo", reader),
        state = state ?: throw Util.missingProperty("state", "state", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        project = project ?: throw Util.missingProperty("project", "project", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Task?) {
    // Only non-null values are accepted; a caller that must write null has to use nullSafe(), as
    // the message says.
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
    writer.name("photoCount")
    intAdapter.toJson(writer, value_.photoCount)
    writer.name("geo")
    booleanAdapter.toJson(writer, value_.geo)
    writer.name("state")
    taskStateAdapter.toJson(writer, value_.state)
    writer.name("status")
    taskStatusAdapter.toJson(writer, value_.status)
    writer.name("project")
    projectAdapter.toJson(writer, value_.project)
    writer.endObject()
  }
}
