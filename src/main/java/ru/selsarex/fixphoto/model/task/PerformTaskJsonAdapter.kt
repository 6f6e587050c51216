/*
 * Converts PerformTask values to and from JSON objects using Moshi. It follows the same pattern
 * for seven fields: fromJson collects names in any order, skips unknown ones and then builds the
 * object, failing on a missing or null required field. toJson writes the fields in a fixed order.
 * Nested values are delegated to adapters obtained from the Moshi instance at construction, with
 * Task handled by its own adapter.
 */
package ru.selsarex.fixphoto.model.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.time.LocalDateTime

class PerformTaskJsonAdapter(moshi: Moshi) : JsonAdapter<PerformTask>() {

  /**
   * The index of each name here drives the when branches in fromJson. For example, "completedAt"
   * is 6, so reordering this list without updating the branches would assign values to the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "task", "executionTime", "startTime", "state", "status", "completedAt")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, setOf(), "id")

  private val taskAdapter: JsonAdapter<Task> = moshi.adapter<Task>(Task::class.java, setOf(), "task")

  private val localDateTimeAdapter: JsonAdapter<LocalDateTime> = moshi.adapter<LocalDateTime>(LocalDateTime::class.java, setOf(), "executionTime")

  /**
   * This single adapter serves both optional timestamps, startTime and completedAt.
   */
  private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> = moshi.adapter<LocalDateTime?>(LocalDateTime::class.java, setOf(), "startTime")

  private val taskStateAdapter: JsonAdapter<TaskState> = moshi.adapter<TaskState>(TaskState::class.java, setOf(), "state")

  private val taskStatusAdapter: JsonAdapter<TaskStatus> = moshi.adapter<TaskStatus>(TaskStatus::class.java, setOf(), "status")

  /**
   * The capacity of 33 matches the result: 21 characters for the prefix, 11 for "PerformTask" and
   * 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PerformTask").append(')')
  }

  /**
   * The locals start null to mean "not yet read", and a repeated name keeps its last value.
   */
  override fun fromJson(reader: JsonReader): PerformTask {
    var id: Long? = null
    var task: Task? = null
    var executionTime: LocalDateTime? = null
    var startTime: LocalDateTime? = null
    var state: TaskState? = null
    var status: TaskStatus? = null
    var completedAt: LocalDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> task = taskAdapter.fromJson(reader) ?: throw Util.unexpectedNull("task", "task", reader)
        2 -> executionTime = localDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("executionTime", "executionTime", reader)
        3 -> startTime = nullableLocalDateTimeAdapter.fromJson(reader)
        4 -> state = taskStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
        5 -> status = taskStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
        // completedAt may be null or absent, and both cases give null.
        6 -> completedAt = nullableLocalDateTimeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // id, task, executionTime, state and status must each have appeared, otherwise missingProperty
    // raises an error. startTime and completedAt default to null.
    return PerformTask(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        task = task ?: throw Util.missingProperty("task", "task", reader),
        executionTime = executionTime ?: throw Util.missingProperty("executionTime", "executionTime", reader),
        startTime = startTime,
        state = state ?: throw Util.missingProperty("state", "state", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        completedAt = completedAt,
    )
  }

  override fun toJson(writer: JsonWriter, value_: PerformTask?) {
    // Only non-null values are written. A caller that needs a null PerformTask must use the
    // nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("task")
    taskAdapter.toJson(writer, value_.task)
    writer.name("executionTime")
    localDateTimeAdapter.toJson(writer, value_.executionTime)
    writer.name("startTime")
    nullableLocalDateTimeAdapter.toJson(writer, value_.startTime)
    writer.name("state")
    taskStateAdapter.toJson(writer, value_.state)
    writer.name("status")
    taskStatusAdapter.toJson(writer, value_.status)
    writer.name("completedAt")
    nullableLocalDateTimeAdapter.toJson(writer, value_.completedAt)
    writer.endObject()
  }
}
