// Part of the backend stand-in (Backend.kt) for the FixPhoto server: the records it keeps in memory,
// read from its seed file, their JSON shapes (as the app's Moshi adapters read them, built from plain
// maps and lists), generated image bytes and a multipart/form-data reader.
package stubs.backend

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.RecordedRequest

internal class UserRec(val login: String, val password: String, val email: String)

internal class TypeRec(val id: Long, val name: String)

internal class ProjectRec(
    val id: Long, val code: String, val name: String, val avatar: String?, val typeId: Long
)

internal class LabelRec(val id: Long, val projectId: Long, val name: String, val color: String)

internal class TaskRec(
    val id: Long, val projectId: Long, val code: String, val name: String, val description: String,
    val photoCount: Int, val geo: Boolean, val priority: Int, val assignee: String,
    val labels: List<Long>
) {
    /** Ordered by execution time as in the seed; never empty. */
    val performTasks = mutableListOf<PerformRec>()

    /** The task shows the state of its first perform task not completed, otherwise of its last. */
    fun current(): PerformRec = performTasks.firstOrNull { it.completedAt == null } ?: performTasks.last()
}

internal class PerformRec(
    val id: Long, val task: TaskRec, val executionTime: String, val startTime: String?,
    var state: String, var status: String, var completedAt: String?, var comment: String?
) {
    val photos = mutableListOf<PhotoRec>()
}

internal class PhotoRec(
    val id: Long, val latitude: Double?, val longitude: Double?, val address: String,
    val uploadedAt: String, val createdAt: String
)

internal class AttachmentRec(val name: String, val address: String, val type: String)

internal class CommentRec(
    val id: Long, val taskId: Long, val author: String, val text: String,
    val attachments: List<AttachmentRec>, val createdAt: String
)

/** Stored file content with its media type. */
internal class Blob(val bytes: ByteArray, val type: String)

/** One part of a multipart/form-data body. */
internal class FormPart(val name: String, val fileName: String?, val type: String?, val bytes: ByteArray)

/** The parsed seed file. */
internal class Seed(root: Map<String, Any?>) {
    val users = root.objects("users").map {
        UserRec(it.str("login"), it.str("password"), it.str("email"))
    }
    val types = root.objects("projectTypes").map { TypeRec(it.long("id"), it.str("name")) }
    val projects = root.objects("projects").map {
        ProjectRec(it.long("id"), it.str("code"), it.str("name"), it["avatar"] as String?, it.long("typeId"))
    }
    val labels = root.objects("labels").map {
        LabelRec(it.long("id"), it.long("projectId"), it.str("name"), it.str("color"))
    }
    val tasks = root.objects("tasks").map { t ->
        val task = TaskRec(
            t.long("id"), t.long("projectId"), t.str("code"), t.str("name"), t.str("description"),
            t.long("photoCount").toInt(), t["geo"] as Boolean, t.long("priority").toInt(),
            t.str("assignee"), (t["labels"] as List<*>).map { (it as Number).toLong() }
        )
        t.objects("performTasks").mapTo(task.performTasks) { p ->
            PerformRec(
                p.long("id"), task, p.str("executionTime"), p["startTime"] as String?,
                p.str("state"), p.str("status"), p["completedAt"] as String?, p["comment"] as String?
            ).also { perform -> p.objects("photos").mapTo(perform.photos) { it.photo() } }
        }
        require(task.performTasks.isNotEmpty()) { "seed task ${task.id} has no perform tasks" }
        task
    }
    val comments = root.objects("comments").map { c ->
        CommentRec(
            c.long("id"), c.long("taskId"), c.str("author"), c.str("text"),
            c.objects("attachments").map { AttachmentRec(it.str("name"), it.str("address"), it.str("type")) },
            c.str("createdAt")
        )
    }

    private fun Map<String, Any?>.photo() = PhotoRec(
        long("id"), (this["latitude"] as Number?)?.toDouble(), (this["longitude"] as Number?)?.toDouble(),
        str("address"), str("uploadedAt"), str("createdAt")
    )
}

@Suppress("UNCHECKED_CAST")
internal fun Map<String, Any?>.objects(key: String): List<Map<String, Any?>> =
    (this[key] as List<Any?>?).orEmpty().map { it as Map<String, Any?> }

private fun Map<String, Any?>.str(key: String) = this[key] as String

private fun Map<String, Any?>.long(key: String) = (this[key] as Number).toLong()

private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

/** The current UTC wall time in the form the app's JavaTimeAdapter parses. */
internal fun now(): String = LocalDateTime.now(ZoneOffset.UTC).format(dateFormat)

/** An ISO instant ("1970-01-01T00:00:00Z") or local date-time as UTC wall time; null if neither. */
internal fun utcTime(text: String?): String? = text?.let {
    runCatching { LocalDateTime.ofInstant(java.time.Instant.parse(it), ZoneOffset.UTC) }
        .recoverCatching { _ -> LocalDateTime.parse(it) }
        .getOrNull()?.format(dateFormat)
}

internal fun TypeRec.json() = mapOf("id" to id, "name" to name)

internal fun ProjectRec.json() = mapOf("id" to id, "code" to code, "name" to name, "avatar" to avatar)

internal fun LabelRec.json() = mapOf("id" to id, "name" to name, "color" to color)

private fun TaskRec.base() = mapOf(
    "id" to id, "code" to code, "name" to name, "photoCount" to photoCount, "geo" to geo,
    "state" to current().state, "status" to current().status
)

/** Task: with its project. */
internal fun TaskRec.json(project: ProjectRec) = base() + ("project" to project.json())

/** ProjectTask: with its perform tasks and project. */
internal fun TaskRec.projectTaskJson(project: ProjectRec) =
    base() + mapOf("performTasks" to performTasks.map { it.shortJson() }, "project" to project.json())

/** ProjectPerformTask. */
internal fun PerformRec.shortJson() = mapOf(
    "id" to id, "executionTime" to executionTime, "startTime" to startTime, "state" to state,
    "status" to status, "completedAt" to completedAt
)

/** PerformTask: with its Task. */
internal fun PerformRec.json(project: ProjectRec) = shortJson() + ("task" to task.json(project))

/** PerformTaskDescription: with a SimpleTask, the photo count and the closing comment. */
internal fun PerformRec.descriptionJson() = shortJson() + mapOf(
    "task" to task.base() + ("description" to task.description),
    "uploadedPhoto" to photos.size, "comment" to comment
)

internal fun PhotoRec.json() = mapOf(
    "id" to id, "latitude" to latitude, "longitude" to longitude, "address" to address,
    "uploadedAt" to uploadedAt, "createdAt" to createdAt
)

internal fun CommentRec.json() = mapOf(
    "id" to id, "author" to mapOf("username" to author), "text" to text,
    "attachments" to attachments.map { mapOf("name" to it.name, "address" to it.address, "type" to it.type) },
    "createdAt" to createdAt
)

/** A small checkered image whose colour follows [key]; [format] is an ImageIO name ("png", "jpeg"). */
internal fun generatedImage(key: String, format: String): ByteArray {
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
    val colour = (key.hashCode() and 0xFFFFFF) or 0x202020
    for (x in 0 until 16) for (y in 0 until 16) {
        image.setRGB(x, y, if ((x / 4 + y / 4) % 2 == 0) colour else 0xFFFFFF)
    }
    val out = ByteArrayOutputStream()
    check(ImageIO.write(image, format, out)) { "no image writer for $format" }
    return out.toByteArray()
}

/** The parts of a multipart request body, or null when the request is not multipart. */
internal fun multipart(request: RecordedRequest): List<FormPart>? {
    val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()
        ?.takeIf { it.type == "multipart" }?.parameter("boundary") ?: return null
    val parts = mutableListOf<FormPart>()
    MultipartReader(request.body.clone(), boundary).use { reader ->
        while (true) {
            val part = reader.nextPart() ?: break
            part.use {
                val disposition = it.headers["Content-Disposition"].orEmpty()
                val name = dispositionParam(disposition, "name")
                val bytes = it.body.readByteArray()
                if (name != null) {
                    parts += FormPart(name, dispositionParam(disposition, "filename"), it.headers["Content-Type"], bytes)
                }
            }
        }
    }
    return parts
}

/** A parameter of a Content-Disposition value; OkHttp writes '"', CR and LF in names as %22, %0D, %0A. */
private fun dispositionParam(disposition: String, key: String): String? {
    val match = Regex("""(?:^|;)\s*$key\s*=\s*(?:"([^"]*)"|([^;\s]*))""", RegexOption.IGNORE_CASE)
        .find(disposition) ?: return null
    val value = match.groupValues[1].ifEmpty { match.groupValues[2] }
    return value.replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n")
}
