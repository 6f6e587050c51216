/*
 * Drives the task screen through Compose semantics matchers and checks results both on screen and
 * in the server's recorded state, read through server.backend. JUnit starts BackendRule first and
 * SignedInRule then stores a session against it. Only after both does the empty compose rule
 * attach to the activity that PerformTaskScreenDriver.open launches. Each open returns a scenario
 * that use closes, so one test can open several screens in turn. Device files come from a
 * MediaStoreStandIn provider registered under the media authority. Failed local photos are put
 * straight into the app's photo DAO before a screen opens, so its first load lists them.
 */
package ru.selsarex.fixphoto

import android.app.Activity
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.selsarex.fixphoto.photo.LocalPhoto
import ru.selsarex.fixphoto.photo.PhotoSource
import ru.selsarex.fixphoto.photo.PhotoState
import stubs.device.DeviceStandIns
import stubs.device.MediaStoreStandIn

/** The perform-task screen against the backend stand-in, signed in as ivanov. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PerformTaskTest {
    /**
     * JUnit applies rules in ascending order, outermost first, so the server is up before the
     * sign-in uses it, and both exist before any screen is composed.
     */
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    @get:Rule(order = 2) val compose = createEmptyComposeRule()

    /**
     * Shared by the tests below for opening screens, waiting on matchers and formatting dates the
     * way the screen shows them.
     */
    private val screen = PerformTaskScreenDriver(compose)
    /**
     * Base address for the expected download and attachment URLs. It is the same property
     * SessionTest swaps to send the app elsewhere.
     */
    private val serverAddress = System.getProperty("fixphoto.server")
    /**
     * Built only on first use. Building it registers the provider under MediaStore.AUTHORITY, so
     * the app's content resolver reads and writes through it; tests that never touch device files
     * skip it.
     */
    private val mediaStore by lazy {
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(MediaStore.AUTHORITY).get()
    }

    /** The complete button (the comment's send button has the attach button beside it). */
    private val completeButton = hasContentDescription("Отправить") and !hasAnySibling(hasContentDescription("Прикрепить"))

    /**
     * Walks one task end to end: header details, the photo viewer and its download, paged comments
     * with an attachment, and sending a comment with a picked file.
     */
    @Test
    fun taskShowsDetailsPhotosAndCommentsAndTakesAComment() {
        // Task 1's current period is 102: 1 of 2 photos, in work.
        screen.open("projects/1/tasks/1").use { scenario ->
            compose.onNodeWithText("T-101 c ${screen.date("2026-12-10T09:00")} до ${screen.date("2026-12-20T18:00")}").assertExists()
            compose.onNodeWithText("Фотографии фасада до и после покраски").assertExists()
            compose.onNodeWithText("Количество фото: 1/2").assertExists()
            compose.onNodeWithText("Открыта").assertExists()
            compose.onNodeWithText("В работе").assertExists()
            compose.onNodeWithText("Выполнена: Не выполнена").assertExists()

            // The server photo opens in the viewer, which downloads it.
            screen.waitFor(screen.serverPhoto)
            // Clicks the server photo and waits for the node described by the photo's id, which is
            // the viewer's image.
            screen.waitFor(hasContentDescription("5b1f0c2e-0003")) { compose.onNode(screen.serverPhoto).performClick() }
            // The counter reads position over total, here the single server photo of period 102.
            compose.onNodeWithText("1 / 1").assertExists()
            compose.onNodeWithContentDescription("Сохранить").performClick()
            // Robolectric's shadow records enqueued requests instead of downloading them, so the
            // request URL can be read back at index 0.
            val downloads = shadowOf(screen.app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
            // The saved file is requested as the server address, then the photo id, then a jpeg
            // format suffix.
            assertEquals("$serverAddress/5b1f0c2e-0003/-/format/jpeg", shadowOf(downloads.getRequest(0)).uri.toString())
            // Closes the viewer by clicking the clickable next to the counter that is not Save,
            // then waits until the counter is gone.
            screen.waitFor(hasText("1 / 1"), present = false) {
                compose.onNode(hasClickAction() and hasAnySibling(hasText("1 / 1")) and !hasContentDescription("Сохранить")).performClick()
            }

            // Comments page in with their attachments, which open by URI.
            val list = compose.onNode(screen.list)
            // Scrolling is needed here, not a plain lookup, because the list only composes items
            // near the visible area.
            list.performScrollToNode(hasText("plan.png"))
            compose.onNodeWithText("Начинаем работы в понедельник").assertExists()
            // An attachment opens outside the app: the click starts an ACTION_VIEW intent, which
            // the shadow activity records and nextStartedActivity takes off its queue.
            compose.onNodeWithText("plan.png").performClick()
            scenario.onActivity {
                val opened = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals("$serverAddress/api/attachments/9c4e7a10-0001", opened.dataString)
            }

            // A comment with an attachment picked on the device is sent, and the comments refresh.
            val remarks = mediaStore.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "remarks.txt")
                put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
            })
            // The row has no content until these bytes are written through the app's own resolver.
            // The server check at the end compares against them.
            screen.app.contentResolver.openOutputStream(remarks)!!.use { it.write("Замечаний нет".toByteArray()) }
            list.performScrollToNode(hasText("Комментарий к задаче"))
            compose.onNodeWithText("Комментарий к задаче").performTextInput("Второй этаж начат")
            // The attach button starts a picker for a result. receiveResult answers it with the
            // inserted URI, as if the user had chosen that file.
            compose.onNodeWithContentDescription("Прикрепить").performClick()
            scenario.onActivity {
                val pick = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
                shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(remarks))
            }
            compose.onNodeWithText("remarks.txt").assertExists()
            // This send button sits beside the attach button, which tells it apart from
            // completeButton.
            compose.onNode(hasContentDescription("Отправить") and hasAnySibling(hasContentDescription("Прикрепить"))).performClick()
            screen.waitFor(hasText("Второй этаж начат"))
            // Takes task 1's first comment on the server as the one just sent, then checks its
            // single attachment by name and by stored content.
            val sent = server.backend.comments(1).first()
            @Suppress("UNCHECKED_CAST")
            val attachment = (sent["attachments"] as List<Map<String, Any?>>).single()
            assertEquals("remarks.txt", attachment["name"])
            assertEquals("Замечаний нет", String(server.backend.file(attachment["address"] as String)!!))
        }
    }

    /**
     * Completion needs the period's photo quota. Below it, the comment field and the complete
     * button are disabled. Once it is met they work, and the period closes on the server.
     */
    @Test
    fun taskIsCompletedWithACommentOnlyOnceItHasEnoughPhotos() {
        // Task 5 (period 501) asks for 3 photos and has none.
        screen.open("projects/2/tasks/5").use {
            // 0 of 3 photos, so nothing can be completed yet.
            compose.onNodeWithText("Количество фото: 0/3").assertExists()
            compose.onNodeWithText("Ваш комментарий").assertIsNotEnabled()
            compose.onNode(completeButton).assertIsNotEnabled()
        }
        // Task 3 (period 301) asks for 1 photo and has it.
        screen.open("projects/1/tasks/3").use {
            // 1 of 1 photo, so the button is enabled before any comment is typed.
            compose.onNode(completeButton).assertIsEnabled()
            compose.onNodeWithText("Ваш комментарий").performTextInput("Территория убрана")
            compose.onNode(completeButton).performClick()
            // Waits for the result section, then checks the typed comment, the done and closed
            // states, and that the not-done line has been replaced.
            screen.waitFor(hasText("Комментарий исполнителя:"))
            compose.onNodeWithText("Территория убрана").assertExists()
            compose.onNodeWithText("Выполнена").assertExists()
            compose.onNodeWithText("Закрыта").assertExists()
            compose.onNodeWithText("Выполнена: Не выполнена").assertDoesNotExist()
            // The server's period record is checked too, so a change made only on screen would
            // fail the test.
            assertEquals("COMPLETED", server.backend.performTask(301)["state"])
        }
    }

    /**
     * Every delete asks for confirmation. Cancel keeps the server photo; confirm removes it on the
     * server, and confirm on the failed local photo removes its DAO row.
     */
    @Test
    fun serverAndLocalPhotosAreDeletedOnlyAfterConfirming() {
        // Added before the screen opens, so the first load lists the failed local photo next to
        // the server one.
        val local = addFailedPhoto()
        screen.open("projects/1/tasks/1").use {
            // Two matchers tell the delete buttons apart: the server photo's sits inside a
            // clickable photo, the local one's sits beside its retry button.
            val deleteServerPhoto = hasContentDescription("Удалить") and hasParent(hasClickAction())
            val deleteLocalPhoto = hasContentDescription("Удалить") and hasAnySibling(hasContentDescription("Повторить"))
            screen.waitFor(deleteLocalPhoto)
            screen.waitFor(deleteServerPhoto)
            // The server photo comes after the local one, at the row's end.
            compose.onNode(screen.photoRow).performScrollToNode(deleteServerPhoto)

            compose.onNode(deleteServerPhoto).performClick()
            compose.onNodeWithText("Вы уверены, что хотите удалить фотографию?").assertExists()
            // Limited to the dialog, so a cancel control elsewhere on the screen cannot match.
            compose.onNode(hasText("Отмена") and hasAnyAncestor(isDialog())).performClick()
            // Lets any work started by the cancel finish before the server is read, so a count of
            // 1 shows nothing was deleted.
            compose.waitForIdle()
            assertEquals(1, server.backend.photos(102).size)

            compose.onNode(deleteServerPhoto).performClick()
            // This time the dialog's confirm button is clicked.
            compose.onNodeWithText("Удалить").performClick()
            screen.waitFor(screen.serverPhoto, present = false)
            assertEquals(0, server.backend.photos(102).size)

            compose.onNode(deleteLocalPhoto).performClick()
            compose.onNodeWithText("Удалить").performClick()
            screen.waitFor(deleteLocalPhoto, present = false)
            // The local row must be gone from the database, not just hidden; findPhoto gives null
            // for the removed id.
            assertNull(runBlocking { screen.app.graph.photoDao.get().findPhoto(local.id) })
        }
    }

    /**
     * Retry on the failed local photo uploads it. The row ends UPLOADED, the server file equals
     * the device file, and the count goes from 1/2 to 2/2.
     */
    @Test
    fun failedUploadIsSentAgain() {
        val local = addFailedPhoto()
        screen.open("projects/1/tasks/1").use {
            screen.waitFor(hasContentDescription("Повторить"))
            compose.onNodeWithContentDescription("Повторить").performClick()
            // Once uploaded it leaves the local photos and the task, reloaded, counts it.
            screen.waitFor(hasText("Количество фото: 2/2"))
            assertEquals(PhotoState.UPLOADED, runBlocking { screen.app.graph.photoDao.get().findPhoto(local.id) }!!.state)
            // Compares the bytes in the provider with the file of period 102's first server photo,
            // taken as the one just uploaded.
            assertArrayEquals(mediaStore.bytes(Uri.parse(local.photoUri)),
                server.backend.file(server.backend.photos(102).first()["address"] as String))
        }
    }

    /**
     * The photo is removed without the screen knowing. The screen's delete is refused with the
     * server's message, and only pull to refresh brings the list and count up to date.
     */
    @Test
    fun changeMadeElsewhereGivesServerErrorInSnackbarUntilPulledToRefresh() {
        screen.open("projects/1/tasks/1").use {
            screen.waitFor(screen.serverPhoto)
            // Another device deletes the photo meanwhile: deleting it here the server refuses.
            runBlocking { screen.app.graph.taskService.get().deletePhoto(1, 102, 3) }
            compose.onNode(hasContentDescription("Удалить") and hasParent(hasClickAction())).performClick()
            compose.onNodeWithText("Удалить").performClick()
            screen.waitFor(hasText("Фотография не найдена"))

            // Refreshes with a downward swipe on the list and waits for the stale photo to
            // disappear; the count then reads 0 of 2.
            screen.waitFor(screen.serverPhoto, present = false) { compose.onNode(screen.list).performTouchInput { swipeDown() } }
            screen.waitFor(hasText("Количество фото: 0/2"))
        }
    }

    /**
     * Task 3 has a single period and shows no periods action. Task 1 has periods 101 and 102 and
     * shows it.
     */
    @Test
    fun periodsActionShowsOnlyForTaskWithSeveralPeriods() {
        screen.open("projects/1/tasks/3").use { compose.onNodeWithContentDescription("Задачи").assertDoesNotExist() }
        screen.open("projects/1/tasks/1").use { compose.onNodeWithContentDescription("Задачи").assertExists() }
    }

    /**
     * Opens period 101 by its own route. It shows the stored result and completion time, offers no
     * photo adding or comment field, and pages its two photos in the viewer.
     */
    @Test
    fun completedPeriodShowsItsResultAndTakesNoPhotosButItsOwnArePaged() {
        screen.open("projects/1/performTasks/101").use {
            compose.onNodeWithText("Покраска первого этажа завершена").assertExists()
            compose.onNodeWithText("Выполнена: ${screen.date("2026-11-30T15:20")}").assertExists()
            compose.onNodeWithContentDescription("Добавить фото").assertDoesNotExist()
            compose.onNodeWithText("Ваш комментарий").assertDoesNotExist()
            screen.waitFor(screen.serverPhoto)
            // The matcher finds more than one server photo, so the first is clicked; the counter 1
            // / 2 confirms the viewer opened on it.
            screen.waitFor(hasText("1 / 2")) { compose.onAllNodes(screen.serverPhoto)[0].performClick() }
            // Swiping left on the shown image moves the viewer to the next photo, which the
            // counter then shows as 2 / 2.
            compose.onNode(hasContentDescription("5b1f0c2e-0002")).performTouchInput { swipeLeft() }
            screen.waitFor(hasText("2 / 2"))
        }
    }

    /** A photo of period 102 from the device whose upload failed. */
    private fun addFailedPhoto(): LocalPhoto {
        // Creates an image row in the media provider and fills it with the picture bytes, so a
        // later upload has real content to send.
        val uri = mediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })
        screen.app.contentResolver.openOutputStream(uri)!!.use { it.write(DeviceStandIns.sensorPicture()) }
        val dao = screen.app.graph.photoDao.get()
        return runBlocking {
            // Adds the row for period 102 with source FILE and state ERROR; dao.add returns the
            // new row's id.
            val id = dao.add(LocalPhoto(uri.toString(), 102, 1, 1_765_000_000, null, null, PhotoSource.FILE, PhotoState.ERROR))
            // Read back by that id so the caller gets the row as stored, id included.
            dao.findPhoto(id)!!
        }
    }
}
