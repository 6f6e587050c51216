/*
 * Checks the JSON adapters of the Moshi instance that RestModule provides. It decodes a page of
 * project tasks and a perform task description, and encodes the login and photo-upload bodies.
 * Server times are UTC wall times without an offset and are decoded into LocalDateTime in the
 * default zone, so each test fixes that zone first and restores it afterwards. Every test compares
 * whole model values by equality.
 */
package ru.selsarex.fixphoto

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Types
import java.time.LocalDateTime
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import ru.selsarex.fixphoto.model.Page
import ru.selsarex.fixphoto.model.auth.LoginRequest
import ru.selsarex.fixphoto.model.photo.UploadedPhotoInfo
import ru.selsarex.fixphoto.model.photo.UploadedPhotos
import ru.selsarex.fixphoto.model.project.Project
import ru.selsarex.fixphoto.model.task.PerformTaskDescription
import ru.selsarex.fixphoto.model.task.ProjectPerformTask
import ru.selsarex.fixphoto.model.task.ProjectTask
import ru.selsarex.fixphoto.model.task.SimpleTask
import ru.selsarex.fixphoto.model.task.TaskState.COMPLETED
import ru.selsarex.fixphoto.model.task.TaskState.PROCESSING
import ru.selsarex.fixphoto.model.task.TaskStatus.CLOSED
import ru.selsarex.fixphoto.model.task.TaskStatus.OPEN
import ru.selsarex.fixphoto.module.RestModule
import ru.selsarex.fixphoto.photo.PhotoSource

/** The committed JSON adapters through the app's own Moshi, on JSON shaped as the server sends it. */
class JsonAdaptersTest {
    private val moshi = RestModule().provideMoshi()
    /**
     * The zone is read when the instance is built, before vladivostok runs; JUnit builds one
     * instance per test, so each test restores the zone it started with.
     */
    private val deviceZone = TimeZone.getDefault()

    // UTC+10 all year: the server's UTC wall times move forward by 10 hours, across midnight.
    @Before fun vladivostok() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Vladivostok"))

    @After fun restoreZone() = TimeZone.setDefault(deviceZone)

    private fun time(text: String) = LocalDateTime.parse(text)

    @Test
    fun pageOfProjectTasksWithNestedPerformTasksNullsAndUtcTimes() {
        val json = """{"content":[{"id":1,"code":"T-101","name":"Покраска фасада","photoCount":2,
            "geo":false,"state":"PROCESSING","status":"OPEN","performTasks":[
              {"id":101,"executionTime":"2026-12-01T18:00:00","startTime":"2026-11-25T09:00:00",
               "state":"COMPLETED","status":"CLOSED","completedAt":"2026-11-30T15:20:00"},
              {"id":102,"executionTime":"2026-12-20T18:00:00","startTime":null,
               "state":"PROCESSING","status":"OPEN","completedAt":null}],
            "project":{"id":2,"code":"PR-002","name":"Склад Северный","avatar":null}}],
            "totalPages":3,"totalElements":5,"number":0,"size":2,"first":true,"last":false}"""
        // Page is generic, so its adapter needs the parameterized type to decode content as
        // ProjectTask.
        val type = Types.newParameterizedType(Page::class.java, ProjectTask::class.java)
        val page = moshi.adapter<Page<ProjectTask>>(type).fromJson(json)

        // Each time is shifted forward by 10 hours: 18:00 becomes 04:00 the next day, 09:00
        // becomes 19:00, and 15:20 becomes 01:20 the next day.
        val expected = ProjectTask(
            1, "T-101", "Покраска фасада", 2, false, listOf(
                ProjectPerformTask(
                    101, time("2026-12-02T04:00"), time("2026-11-25T19:00"), COMPLETED, CLOSED,
                    time("2026-12-01T01:20")
                ),
                ProjectPerformTask(102, time("2026-12-21T04:00"), null, PROCESSING, OPEN, null)
            ), PROCESSING, OPEN, Project(2, "PR-002", "Склад Северный", null)
        )
        // The extra page fields in the JSON (totalElements, number, size) are not in Page and must
        // be skipped; the last two arguments match last false and first true.
        assertEquals(Page(listOf(expected), 3, false, true), page)
    }

    @Test
    fun performTaskDescriptionWithSimpleTaskAndComment() {
        val adapter = moshi.adapter(PerformTaskDescription::class.java)
        val json = """{"id":101,"executionTime":"2026-12-01T18:00:00","startTime":"2026-11-25T09:00:00",
            "state":"COMPLETED","status":"CLOSED","completedAt":"2026-11-30T15:20:00",
            "task":{"id":1,"code":"T-101","name":"Покраска фасада","photoCount":2,"geo":true,
              "state":"PROCESSING","status":"OPEN","description":"Фото фасада"},
            "uploadedPhoto":2,"comment":"Покраска завершена"}"""

        // The order of keys in the JSON does not matter here, since SimpleTask takes its
        // description before photoCount.
        assertEquals(
            PerformTaskDescription(
                101, SimpleTask(1, "T-101", "Покраска фасада", "Фото фасада", 2, true, PROCESSING, OPEN),
                time("2026-12-02T04:00"), time("2026-11-25T19:00"), COMPLETED, CLOSED, 2,
                "Покраска завершена", time("2026-12-01T01:20")
            ),
            adapter.fromJson(json)
        )
        // A required field may be neither absent nor null.
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace("\"uploadedPhoto\":2,", "")) }
        // replace changes every match, but only the outer state is COMPLETED, so the nested task's
        // state stays intact.
        assertThrows(JsonDataException::class.java) { adapter.fromJson(json.replace("\"state\":\"COMPLETED\"", "\"state\":null")) }
    }

    @Test
    fun requestBodiesAreWrittenAsTheServerReadsThem() {
        assertEquals(
            """{"login":"ivanov","password":"ivanov123"}""",
            moshi.adapter(LoginRequest::class.java).toJson(LoginRequest("ivanov", "ivanov123"))
        )

        val adapter = moshi.adapter(UploadedPhotos::class.java)
        val photos = UploadedPhotos(listOf(
            UploadedPhotoInfo("1001", 55.75, 37.61, "1970-01-01T00:00:00Z", true, PhotoSource.CAMERA, "1.2"),
            UploadedPhotoInfo("1002", null, null, null, false, PhotoSource.FILE, null)
        ))
        val json = adapter.toJson(photos)
        // Null fields are left out rather than written as null, so the second photo keeps only
        // uuid, caption and source, and the enum is written by name.
        assertEquals(
            """{"photos":[{"uuid":"1001","latitude":55.75,"longitude":37.61,"createdAt":"1970-01-01T00:00:00Z",""" +
                """"caption":true,"source":"CAMERA","version":"1.2"},""" +
                """{"uuid":"1002","caption":false,"source":"FILE"}]}""",
            json
        )
        // Reading the written JSON back gives an equal value, so fields that were left out decode
        // to null.
        assertEquals(photos, adapter.fromJson(json))
    }
}
