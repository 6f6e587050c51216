package ru.selsarex.fixphoto

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J8: the perform-task screen against the backend stand-in, signed in as ivanov. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PerformTaskTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    @get:Rule(order = 2) val compose = createEmptyComposeRule()

    private val screen = PerformTaskScreenDriver(compose)

    @Test
    fun taskShowsDetailsPhotosAndCommentsAndTakesAComment() {
        val mediaStore = Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(MediaStore.AUTHORITY).get()
        // Task 1's current period is 102: 1 of 2 photos, in work; the task has three periods.
        screen.open("projects/1/tasks/1").use { scenario ->
            compose.onNodeWithText("T-101 c 10.12.2026 до 20.12.2026").assertExists()
            compose.onNodeWithText("Фотографии фасада до и после покраски").assertExists()
            compose.onNodeWithText("Количество фото: 1/2").assertExists()
            compose.onNodeWithText("Открыта").assertExists()
            compose.onNodeWithText("В работе").assertExists()
            compose.onNodeWithText("Выполнена: Не выполнена").assertExists()

            // The server photo opens in the viewer, which downloads it.
            screen.waitFor(hasContentDescription("5b1f0c2e-0003"), after = { compose.onNode(screen.serverPhoto).performClick() })
            compose.onNodeWithText("1 / 1").assertExists()
            compose.onNodeWithContentDescription("Сохранить").performClick()
            val downloads = shadowOf(screen.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
            assertEquals(1, downloads.requestCount)
            assertEquals(
                "${System.getProperty("fixphoto.server")}/5b1f0c2e-0003/-/format/jpeg",
                shadowOf(downloads.getRequest(0)).uri.toString()
            )
            compose.onNode(hasClickAction() and hasAnySibling(hasText("1 / 1")) and !hasContentDescription("Сохранить")).performClick()

            // Comments page in with their attachments, which open by URI.
            val list = compose.onNode(screen.list)
            list.performScrollToNode(hasText("Начинаем работы в понедельник"))
            list.performScrollToNode(hasText("plan.png"))
            compose.onNodeWithText("plan.png").performClick()
            scenario.onActivity {
                val opened = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals("${System.getProperty("fixphoto.server")}/api/attachments/9c4e7a10-0001", opened.dataString)
            }

            // A comment with an attachment picked from the device.
            val remarks = mediaStore.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "remarks.txt")
                put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
            })
            screen.app.contentResolver.openOutputStream(remarks)!!.use { it.write("Замечаний нет".toByteArray()) }
            list.performScrollToNode(hasText("Комментарий к задаче"))
            compose.onNodeWithText("Комментарий к задаче").performTextInput("Второй этаж начат")
            compose.onNodeWithContentDescription("Прикрепить").performClick()
            scenario.onActivity {
                val pick = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
                shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(remarks))
            }
            compose.onNodeWithText("remarks.txt").assertExists()
            compose.onNode(hasContentDescription("Отправить") and hasAnySibling(hasContentDescription("Прикрепить"))).performClick()
            screen.waitFor(hasText("Второй этаж начат"))
            val sent = server.backend.comments(1).first()
            assertEquals("Второй этаж начат", sent["text"])
            @Suppress("UNCHECKED_CAST")
            val attachment = (sent["attachments"] as List<Map<String, Any?>>).single()
            assertEquals("remarks.txt", attachment["name"])
            assertEquals("Замечаний нет", String(server.backend.file(attachment["address"] as String)!!))
        }
    }
}
