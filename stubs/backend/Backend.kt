// Stand-in for the FixPhoto server, which cannot be reached here: the REST API the app's Retrofit
// services call (https://backend.example/api/), the upload CDN PhotoService posts photos to
// (https://upload-cdn.example/upload) and the hosts serving avatars (images.example/<avatar>), photos
// (photocdn.example/<address>/-/format/jpeg) and comment attachments
// (files.example/api/attachments/<address>). One local HTTP server (OkHttp's MockWebServer with a
// dispatcher) answers all of them from the data in seed.json, kept in memory and changed by requests.
// Tests create and start it; the start command runs main().
package stubs.backend

import com.squareup.moshi.Moshi
import java.io.File
import java.net.InetAddress
import java.security.SecureRandom
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * The server keeps its state in memory; every request and accessor runs under this object's lock.
 * Lists are paged by [pageSize] (pages are zero-based).
 */
class Backend(
    private val pageSize: Int = 10,
    private val port: Int = 0,
    seedJson: String = defaultSeed()
) {
    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val server = MockWebServer()
    private val random = SecureRandom()

    @Suppress("UNCHECKED_CAST")
    private val seed = Seed(json.lenient().fromJson(seedJson) as Map<String, Any?>)
    private val users = seed.users
    private val types = seed.types
    private val projects = seed.projects
    private val labels = seed.labels
    private val tasks = seed.tasks
    private val comments = seed.comments.toMutableList()

    /** Bearer token -> login. */
    private val tokens = mutableMapOf<String, String>()
    /** Upload signature -> its expiry (epoch seconds). */
    private val uploadSignatures = mutableMapOf<String, Long>()
    /** Uploaded file id -> address of its stored bytes, until attached to a perform task. */
    private val uploads = mutableMapOf<Long, String>()
    /** Stored bytes of uploaded photos and comment attachments by address. */
    private val files = mutableMapOf<String, Blob>()
    private val devices = mutableMapOf<String, MutableList<String>>()
    private val resets = mutableListOf<String>()
    private val requests = mutableListOf<String>()
    private var nextId = 1000L

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
    }

    /** Starts listening on 127.0.0.1 and returns the base URL, such as http://127.0.0.1:PORT. */
    fun start(): String {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return "http://127.0.0.1:${server.port}"
    }

    fun shutdown() = server.shutdown()

    /** Signs [login] in without a request, as authentication/login does, and returns the token. */
    @Synchronized
    fun issueToken(login: String): String {
        require(users.any { it.login == login }) { "unknown user $login" }
        return newToken(login)
    }

    /** Makes every token issued so far invalid: the next API call with one answers 401. */
    @Synchronized
    fun revokeTokens() = tokens.clear()

    /** Push tokens registered through user/device by [login], oldest first. */
    @Synchronized
    fun deviceTokens(login: String): List<String> = devices[login].orEmpty().toList()

    /** Logins for which authentication/reset was asked, oldest first. */
    @Synchronized
    fun resetRequests(): List<String> = resets.toList()

    /** A perform task as GET projects/{p}/performTasks/{id} gives it (state, status, comment, ...). */
    @Synchronized
    fun performTask(performTaskId: Long): Map<String, Any?> = performRec(performTaskId).descriptionJson()

    /** A perform task's photos as its photos list gives them (id, address, ...), newest first. */
    @Synchronized
    fun photos(performTaskId: Long): List<Map<String, Any?>> =
        performRec(performTaskId).photos.reversed().map { it.json() }

    /** A task's comments as its comments list gives them, newest first. */
    @Synchronized
    fun comments(taskId: Long): List<Map<String, Any?>> = taskComments(taskId).map { it.json() }

    /** Bytes stored for an uploaded photo or a comment attachment at [address]. */
    @Synchronized
    fun file(address: String): ByteArray? = files[address]?.bytes

    /** Every request so far as "METHOD /path?query", oldest first. */
    @Synchronized
    fun requests(): List<String> = requests.toList()

    private class HttpError(val code: Int, message: String) : Exception(message)

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        requests += "${request.method} ${request.path}"
        return try {
            route(request)
        } catch (e: HttpError) {
            failure(e.code, e.message.orEmpty())
        } catch (e: Exception) {
            failure(500, e.toString())
        }
    }

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: throw HttpError(400, "Неверный запрос")
        val path = url.pathSegments.filter { it.isNotEmpty() }
        val method = request.method.orEmpty()
        if (path.firstOrNull() == "api") {
            val rest = path.drop(1)
            if (method == "GET" && rest.size == 2 && rest[0] == "attachments") return attachment(rest[1])
            if (method == "POST" && rest == listOf("authentication", "login")) return login(request)
            if (method == "POST" && rest == listOf("authentication", "reset")) return reset(request)
            return api(method, rest, url, request, authorized(request))
        }
        if (method == "POST" && path == listOf("upload")) return upload(request, url)
        if (method == "GET") return image(path)
        throw HttpError(404, "Не найдено")
    }

    /** REST endpoints that need a valid bearer token, [login] being its user. */
    private fun api(method: String, path: List<String>, url: HttpUrl, request: RecordedRequest, login: String): MockResponse {
        val ids = path.mapNotNull { it.toLongOrNull() }
        val route = path.joinToString("/") { if (it.toLongOrNull() != null) "{}" else it }
        return when ("$method $route") {
            "GET user" -> ok(mapOf("username" to login))
            "POST user/device" -> {
                val token = jsonBody(request)["token"] as? String
                if (token.isNullOrBlank()) throw HttpError(400, "Не указан токен устройства")
                val list = devices.getOrPut(login) { mutableListOf() }
                if (token !in list) list += token
                empty()
            }
            "GET projects/perform" -> {
                val search = url.text("search")
                val type = url.long("typeId")
                page(url, projects.filter {
                    (search == null || it.name.contains(search, true) || it.code.contains(search, true)) &&
                        (type == null || it.typeId == type)
                }) { it.json() }
            }
            "GET projects/{}" -> ok(project(ids[0]).json())
            "GET projectTypes" -> ok(types.map { it.json() })
            "GET projects/{}/labels" -> {
                project(ids[0])
                ok(labels.filter { it.projectId == ids[0] }.map { it.json() })
            }
            "GET projects/{}/tasks" -> {
                val project = project(ids[0])
                val state = url.enum("state", STATES)
                val found = filterTasks(tasks.filter { it.projectId == project.id }, url)
                    .filter { state == null || it.current().state == state }
                val sorted = if (url.queryParameter("sort") == "priority") {
                    found.sortedWith(compareBy({ it.priority }, { it.id }))
                } else found.sortedBy { it.id }
                page(url, sorted) { it.projectTaskJson(project) }
            }
            "GET projects/{}/tasks/{}" -> ok(task(ids[0], ids[1]).projectTaskJson(project(ids[0])))
            "GET projects/{}/tasks/{}/comments" -> page(url, taskComments(task(ids[0], ids[1]).id)) { it.json() }
            "POST projects/{}/tasks/{}/comments" -> writeComment(task(ids[0], ids[1]), request, login)
            "GET performTasks" -> {
                val mine = filterTasks(tasks.filter { it.assignee == login }, url)
                page(url, mine.flatMap { it.performTasks }.sortedWith(byTime)) {
                    it.json(project(it.task.projectId))
                }
            }
            "GET projects/{}/performTasks" -> {
                val project = project(ids[0])
                val status = url.enum("status", STATUSES + STATES)
                val found = filterTasks(tasks.filter { it.projectId == project.id }, url)
                    .flatMap { it.performTasks }
                    .filter { status == null || it.status == status || it.state == status }
                page(url, found.sortedWith(byTime)) { it.json(project) }
            }
            "GET projects/{}/performTasks/{}" -> ok(perform(ids[0], ids[1]).descriptionJson())
            "GET projects/{}/performTasks/{}/photos" ->
                page(url, perform(ids[0], ids[1]).photos.reversed()) { it.json() }
            "POST projects/{}/performTasks/{}/photos" -> attachPhotos(perform(ids[0], ids[1]), request)
            "DELETE projects/{}/performTasks/{}/photos/{}" -> {
                val perform = perform(ids[0], ids[1])
                val photo = perform.photos.firstOrNull { it.id == ids[2] }
                    ?: throw HttpError(404, "Фотография не найдена")
                perform.photos -= photo
                files -= photo.address
                empty()
            }
            "POST projects/{}/performTasks/{}/close" -> close(perform(ids[0], ids[1]), request)
            "POST projects/{}/performTasks/{}/upload" -> {
                perform(ids[0], ids[1])
                val signature = newSecret()
                val expire = System.currentTimeMillis() / 1000 + 3600
                uploadSignatures[signature] = expire
                ok(mapOf("signature" to signature, "expire" to expire))
            }
            else -> throw HttpError(404, "Не найдено: $method /api/${path.joinToString("/")}")
        }
    }

    private fun login(request: RecordedRequest): MockResponse {
        val body = jsonBody(request)
        val login = body["login"] as? String
        val password = body["password"] as? String
        if (login.isNullOrBlank() || password.isNullOrEmpty()) throw HttpError(400, "Укажите логин и пароль")
        val user = users.firstOrNull { it.login == login || it.email.equals(login, true) }
        if (user == null || user.password != password) throw HttpError(401, "Неверный логин или пароль")
        return ok(mapOf("token" to newToken(user.login)))
    }

    /** The app sends the typed login in the "email" field; a login or an email is accepted. */
    private fun reset(request: RecordedRequest): MockResponse {
        val email = jsonBody(request)["email"] as? String
        if (email.isNullOrBlank()) throw HttpError(400, "Укажите логин или почту")
        val user = users.firstOrNull { it.login == email || it.email.equals(email, true) }
            ?: throw HttpError(404, "Пользователь $email не найден")
        resets += user.login
        return empty()
    }

    /**
     * The login of the token in an Authorization header ("Bearer <token>"). Every such header is
     * checked.
     */
    private fun authorized(request: RecordedRequest): String {
        for (value in request.headers.values("Authorization")) {
            if (value.startsWith("Bearer ")) tokens[value.removePrefix("Bearer ").trim()]?.let { return it }
        }
        throw HttpError(401, "Требуется авторизация")
    }

    /** The upload CDN: a multipart body with the file part "image" and a signature from .../upload. */
    private fun upload(request: RecordedRequest, url: HttpUrl): MockResponse {
        val parts = multipart(request) ?: throw HttpError(400, "Ожидается multipart/form-data")
        fun field(name: String) = parts.firstOrNull { it.name == name && it.fileName == null }
            ?.bytes?.toString(Charsets.UTF_8) ?: url.queryParameter(name)
        val signature = field("signature")
        val expire = field("expire")?.trim()?.toLongOrNull()
        if (signature == null || expire == null || uploadSignatures[signature] != expire) {
            throw HttpError(403, "Неверная подпись загрузки")
        }
        if (expire < System.currentTimeMillis() / 1000) throw HttpError(403, "Срок действия подписи истёк")
        val image = parts.firstOrNull { it.name == "image" } ?: throw HttpError(400, "Нет файла image")
        if (image.bytes.isEmpty()) throw HttpError(400, "Пустой файл")
        val id = nextId++
        val address = newAddress()
        files[address] = Blob(image.bytes, image.type ?: "image/jpeg")
        uploads[id] = address
        return ok(mapOf("id" to id))
    }

    /** UploadedPhotos: each "uuid" is an id the upload answered with. */
    private fun attachPhotos(perform: PerformRec, request: RecordedRequest): MockResponse {
        if (perform.state == "COMPLETED" || perform.state == "WAITING") {
            throw HttpError(400, "Задание в состоянии ${perform.state} не принимает фотографии")
        }
        @Suppress("UNCHECKED_CAST")
        val infos = (jsonBody(request)["photos"] as? List<*>)?.map { it as? Map<String, Any?> ?: emptyMap() }
            ?: throw HttpError(400, "Нет списка photos")
        val uploadIds = infos.map { info ->
            val id = (info["uuid"] as? String)?.toLongOrNull()
            if (id == null || id !in uploads) throw HttpError(400, "Файл ${info["uuid"]} не загружен")
            id
        }
        infos.zip(uploadIds).forEach { (info, uploadId) ->
            val uploadedAt = now()
            perform.photos += PhotoRec(
                nextId++, (info["latitude"] as? Number)?.toDouble(), (info["longitude"] as? Number)?.toDouble(),
                uploads.remove(uploadId)!!, uploadedAt, utcTime(info["createdAt"] as? String) ?: uploadedAt
            )
        }
        return empty()
    }

    /** CompleteTask: records the comment and completes the perform task once it has enough photos. */
    private fun close(perform: PerformRec, request: RecordedRequest): MockResponse {
        val comment = jsonBody(request)["comment"] as? String
        when {
            perform.state == "COMPLETED" -> throw HttpError(400, "Задание уже выполнено")
            perform.state == "WAITING" -> throw HttpError(400, "Задание ещё не началось")
            perform.photos.size < perform.task.photoCount -> throw HttpError(
                400, "Недостаточно фотографий: ${perform.photos.size} из ${perform.task.photoCount}"
            )
        }
        perform.comment = comment
        perform.state = "COMPLETED"
        perform.status = "CLOSED"
        perform.completedAt = now()
        return empty()
    }

    /** Multipart: the part "text" and file parts "attachments". */
    private fun writeComment(task: TaskRec, request: RecordedRequest, login: String): MockResponse {
        val parts = multipart(request) ?: throw HttpError(400, "Ожидается multipart/form-data")
        val text = parts.firstOrNull { it.name == "text" }?.bytes?.toString(Charsets.UTF_8).orEmpty()
        val attachments = parts.filter { it.name == "attachments" }
        if (text.isBlank() && attachments.isEmpty()) throw HttpError(400, "Пустой комментарий")
        val stored = attachments.map {
            val address = newAddress()
            val type = it.type ?: "application/octet-stream"
            files[address] = Blob(it.bytes, type)
            AttachmentRec(it.fileName ?: "attachment", address, type)
        }
        comments += CommentRec(nextId++, task.id, login, text, stored, now())
        return empty()
    }

    /** GET /api/attachments/<address>, opened by the browser without a token. */
    private fun attachment(address: String): MockResponse {
        val attachment = comments.flatMap { it.attachments }.firstOrNull { it.address == address }
            ?: throw HttpError(404, "Вложение не найдено")
        return bytes(files[address] ?: Blob(seedContent(attachment), attachment.type))
    }

    /** GET /<address>/-/format/jpeg for a photo, GET /<avatar> for a project avatar. */
    private fun image(path: List<String>): MockResponse {
        if (path.size == 4 && path.subList(1, 4) == listOf("-", "format", "jpeg")) {
            val photo = tasks.flatMap { it.performTasks }.flatMap { it.photos }
                .firstOrNull { it.address == path[0] } ?: throw HttpError(404, "Фотография не найдена")
            return bytes(files[photo.address] ?: Blob(generatedImage(photo.address, "jpeg"), "image/jpeg"))
        }
        val avatar = path.joinToString("/")
        if (projects.none { it.avatar == avatar }) throw HttpError(404, "Не найдено")
        val jpeg = avatar.endsWith(".jpg", true) || avatar.endsWith(".jpeg", true)
        return bytes(Blob(generatedImage(avatar, if (jpeg) "jpeg" else "png"), if (jpeg) "image/jpeg" else "image/png"))
    }

    private fun seedContent(attachment: AttachmentRec): ByteArray = when (attachment.type) {
        "image/png" -> generatedImage(attachment.address, "png")
        "image/jpeg" -> generatedImage(attachment.address, "jpeg")
        else -> "Вложение ${attachment.name}\n".toByteArray()
    }

    private fun filterTasks(list: List<TaskRec>, url: HttpUrl): List<TaskRec> {
        val search = url.text("searchQuery")
        val label = url.long("labels")
        return list.filter {
            (search == null || it.name.contains(search, true) || it.code.contains(search, true)) &&
                (label == null || label in it.labels)
        }
    }

    private fun <T> page(url: HttpUrl, items: List<T>, view: (T) -> Any?): MockResponse {
        val page = url.queryParameter("page")?.let { it.toIntOrNull() ?: -1 } ?: 0
        if (page < 0) throw HttpError(400, "Неверный номер страницы")
        val totalPages = (items.size + pageSize - 1) / pageSize
        return ok(mapOf(
            "content" to items.drop(page * pageSize).take(pageSize).map(view),
            "totalPages" to totalPages.toLong(), "totalElements" to items.size.toLong(),
            "number" to page, "size" to pageSize, "first" to (page == 0), "last" to (page >= totalPages - 1)
        ))
    }

    private fun project(id: Long) = projects.firstOrNull { it.id == id } ?: throw HttpError(404, "Проект $id не найден")

    private fun task(projectId: Long, id: Long) = tasks.firstOrNull { it.id == id && it.projectId == projectId }
        ?: throw HttpError(404, "Задача $id не найдена")

    private fun perform(projectId: Long, id: Long) = performRec(id).takeIf { it.task.projectId == projectId }
        ?: throw HttpError(404, "Задание $id не найдено")

    private fun performRec(id: Long) = tasks.flatMap { it.performTasks }.firstOrNull { it.id == id }
        ?: throw HttpError(404, "Задание $id не найдено")

    private fun taskComments(taskId: Long) = comments.filter { it.taskId == taskId }.sortedByDescending { it.id }

    private fun HttpUrl.text(name: String) = queryParameter(name)?.takeIf { it.isNotBlank() }

    private fun HttpUrl.long(name: String) =
        text(name)?.let { it.toLongOrNull() ?: throw HttpError(400, "Неверный параметр $name: $it") }

    private fun HttpUrl.enum(name: String, allowed: List<String>) =
        text(name)?.also { if (it !in allowed) throw HttpError(400, "Неверный параметр $name: $it") }

    @Suppress("UNCHECKED_CAST")
    private fun jsonBody(request: RecordedRequest): Map<String, Any?> =
        runCatching { json.fromJson(request.body.clone().readUtf8()) as? Map<String, Any?> }.getOrNull()
            ?: throw HttpError(400, "Ожидается JSON-объект")

    private fun newToken(login: String) = newSecret().also { tokens[it] = login }

    private fun newSecret(): String = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun newAddress(): String = java.util.UUID.randomUUID().toString()

    private fun ok(body: Any?) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(json.toJson(body))

    private fun empty() = MockResponse().setResponseCode(200)

    private fun failure(code: Int, message: String) = ok(mapOf("message" to message)).setResponseCode(code)

    private fun bytes(blob: Blob) = MockResponse().setHeader("Content-Type", blob.type).setBody(Buffer().write(blob.bytes))

    companion object {
        /** Where the seed lies in the repository, read when it is not on the class path. */
        const val SEED_PATH = "stubs/backend/resources/stubs/backend/seed.json"

        private val STATES = listOf("PROCESSING", "EXPIRED", "WAITING", "COMPLETED")
        private val STATUSES = listOf("OPEN", "CLOSED")
        private val byTime = compareBy<PerformRec>({ it.executionTime }, { it.id })

        /** The classpath resource /stubs/backend/seed.json, else the file [SEED_PATH] under the working directory. */
        fun defaultSeed(): String =
            Backend::class.java.getResourceAsStream("seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: File(SEED_PATH).takeIf { it.isFile }?.readText()
                ?: error("seed.json is neither on the class path (/stubs/backend/seed.json) nor at $SEED_PATH")
    }
}

/** Runs the stand-in until the process ends; prints its base URL. Optional argument: the port. */
fun main(args: Array<String>) {
    val backend = Backend(port = args.firstOrNull()?.toInt() ?: 0)
    val url = backend.start()
    Runtime.getRuntime().addShutdownHook(Thread { backend.shutdown() })
    println(url)
    System.out.flush()
    Thread.currentThread().join()
}
