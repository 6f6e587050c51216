/*
 * Converts PerformTaskDescription values to and from JSON objects using Moshi. fromJson reads the
 * fields in any order into nullable locals, matches each name against a prepared options table,
 * and then builds the object. It throws if a required field is missing or is explicitly null.
 * toJson writes all nine fields in a fixed order. The value of each field is handled by an adapter
 * taken from the Moshi instance at construction, so that instance must be able to adapt
 * SimpleTask, LocalDateTime, TaskState and TaskStatus.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.time.LocalDateTime

class PerformTaskDescriptionJsonAdapter(moshi: Moshi) : JsonAdapter<PerformTaskDescription>() {

  /**
   * The position of each name is the index that selectName returns, and the when branches in
   * fromJson depend on it. For example, "uploadedPhoto" yields 6. A new field must be appended
   * here and given a matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "task", "executionTime", "startTime", "state", "status", "uploadedPhoto", "comment", "completedAt")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, setOf(), "id")

  private val simpleTaskAdapter: JsonAdapter<SimpleTask> = moshi.adapter<SimpleTask>(SimpleTask::class.java, setOf(), "task")

  private val localDateTimeAdapter: JsonAdapter<LocalDateTime> = moshi.adapter<LocalDateTime>(LocalDateTime::class.java, setOf(), "executionTime")

  /**
   * This adapter is shared by startTime and completedAt, which are the two timestamps that may be
   * null.
   */
  private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> = moshi.adapter<LocalDateTime?>(LocalDateTime::class.java, setOf(), "startTime")

  private val taskStateAdapter: JsonAdapter<TaskState> = moshi.adapter<TaskState>(TaskState::class.java, setOf(), "state")

  private val taskStatusAdapter: JsonAdapter<TaskStatus> = moshi.adapter<TaskStatus>(TaskStatus::class.java, setOf(), "status")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, setOf(), "uploadedPhoto")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, setOf(), "comment")

  /**
   * The capacity of 44 is exactly the length of the result: 21 characters for the prefix, 22 for
   * the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PerformTaskDescription").append(')')
  }

  override fun fromJson(reader: JsonReader): PerformTaskDescription {
    // A null local means the field has not been read yet. If a name appears twice, the later value
    // overwrites the earlier one.
    var id: Long? = null
    var task: SimpleTask? = null
    var executionTime: LocalDateTime? = null
    var startTime: LocalDateTime? = null
    var state: TaskState? = null
    var status: TaskStatus? = null
    var uploadedPhoto: Int? = null
    var comment: String? = null
    var completedAt: LocalDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> task = simpleTaskAdapter.fromJson(reader) ?: throw Util.unexpectedNull("task", "task",
            reader)
        2 -> executionTime = localDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("executionTime", "executionTime", reader)
        // A JSON null is accepted here, so an explicit null and an absent field both leave
        // startTime null.
        3 -> startTime = nullableLocalDateTimeAdapter.fromJson(reader)
        4 -> state = taskStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
            reader)
        5 -> status = taskStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        6 -> uploadedPhoto = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadedPhoto", "uploadedPhoto", reader)
        7 -> comment = nullableStringAdapter.fromJson(reader)
        8 -> completedAt = nullableLocalDateTimeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields that were never seen raise the missingProperty error here, after the whole
    // object has been consumed. Absent optional fields simply stay null.
    return PerformTaskDescription(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        task = task ?: throw Util.missingProperty("task", "task", reader),
        executionTime = executionTime ?: throw Util.missingProperty("executionTime",
            "executionTime", reader),
        startTime = startTime,
        state = state ?: throw Util.missingProperty("state", "state", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        uploadedPhoto = uploadedPhoto ?: throw Util.missingProperty("uploadedPhoto", "uploadedPhoto", reader),
        comment = comment,
        completedAt = completedAt,
    )
  }

  override fun toJson(writer: JsonWriter, value_: PerformTaskDescription?) {
    // A null field value is passed to the nullable adapters. With the writer's serializeNulls
    // setting off, Moshi drops that name instead of writing null, and fromJson reads the result
    // back the same way.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("task")
    simpleTaskAdapter.toJson(writer, value_.task)
    writer.name("executionTime")
    localDateTimeAdapter.toJson(writer, value_.executionTime)
    writer.name("startTime")
    nullableLocalDateTimeAdapter.toJson(writer, value_.startTime)
    writer.name("state")
    taskStateAdapter.toJson(writer, value_.state)
    writer.name("status")
    taskStatusAdapter.toJson(writer, value_.status)
    writer.name("uploadedPhoto")
    intAdapter.toJson(writer, value_.uploadedPhoto)
    writer.name("comment")
    nullableStringAdapter.toJson(writer, value_.comment)
    writer.name("completedAt")
    nullableLocalDateTimeAdapter.toJson(writer, value_.completedAt)
    writer.endObject()
  }
}
