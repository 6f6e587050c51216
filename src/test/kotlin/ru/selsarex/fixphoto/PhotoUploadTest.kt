/*
 * Plays the whole camera flow in one activity. Permissions are granted up front, a backend token
 * is stored directly, and a deep link opens the task. Two shots are taken through the shadowed
 * camera, and one shot's media row is deleted before upload. The test then polls the photo DAO
 * until both rows reach their final states, and checks the server's photos, its request log and
 * the posted notifications. The @Config shadows replace the camera and location classes, and
 * instrumentedPackages makes Robolectric instrument those packages so the shadows apply.
 */
package ru.selsarex.fixphoto

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.selsarex.fixphoto.photo.PhotoState
import stubs.device.DeviceStandIns
import stubs.device.MediaStoreStandIn
import stubs.device.ShadowImageCapture
import stubs.device.ShadowLocationServices
import stubs.device.ShadowProcessCameraProvider
import stubs.device.ShadowProcessCameraProviderCompanion

/**
 * "Загрузить" on the camera sends the taken photos through PhotoService (one upload token for
 * both), the upload stand-in and GlobalUploadObserver: the one whose picture is there reaches the
 * perform task on the server and ends UPLOADED, the one whose picture was removed from the media
 * store meanwhile fails and ends ERROR; the uploads notification counts them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [
        ShadowProcessCameraProvider::class, ShadowProcessCameraProviderCompanion::class,
        ShadowImageCapture::class, ShadowLocationServices::class,
    ],
    instrumentedPackages = [DeviceStandIns.CAMERA_LIFECYCLE, DeviceStandIns.CAMERA_CAPTURE, DeviceStandIns.LOCATION],
)
class PhotoUploadTest {

    /**
     * Server first. There is no sign-in rule here; the test stores the token itself.
     */
    @get:Rule(order = 0)
    val server = BackendRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun uploadAttachesPhotosToPerformTaskAndMarksFailedOneError() {
        val app = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
        // Granted ahead of time so the camera, location and notifications never stop at a
        // permission prompt.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
        )
        app.graph.authManager.get().saveAuthToken(server.backend.issueToken("ivanov"))
        // Registered before any shot, so the captured pictures and the later delete both go
        // through this provider.
        val mediaStore = Robolectric.buildContentProvider(MediaStoreStandIn::class.java)
            .create(MediaStore.AUTHORITY).get()
        val photoDao = app.graph.photoDao.get()
        // Counted first, since the server may already hold photos for period 201; the later check
        // expects exactly one more.
        val serverPhotosBefore = server.backend.photos(201).size
        // Assigned inside the scenario and read after it closes, hence lateinit.
        lateinit var keptBytes: ByteArray

        // The explicit class routes the view intent straight to MainActivity, which opens task 2.
        val task = Intent(Intent.ACTION_VIEW, Uri.parse("app://links.example/projects/1/tasks/2"))
            .setClass(app, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(task).use {
            compose.waitUntil(10_000) { compose.exists("Добавить фото") }
            compose.onNodeWithContentDescription("Добавить фото").performClick()
            compose.waitUntil(10_000) { compose.exists("Сделать фото") }

            // Each shutter tap adds one item to the strip. Waiting for 1 before the second tap
            // keeps the two captures apart.
            compose.onNodeWithContentDescription("Сделать фото").performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(stripItem).fetchSemanticsNodes().size == 1 }
            compose.onNodeWithContentDescription("Сделать фото").performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(stripItem).fetchSemanticsNodes().size == 2 }

            // Reads the two unsent camera photos of period 201 and names them kept and lost by
            // position.
            val (kept, lost) = runBlocking { photoDao.cameraPhotos(201).first() }
            // Read before the upload, while the picture is still in the provider.
            keptBytes = mediaStore.bytes(Uri.parse(kept.photoUri))!!
            // The picture of one photo is deleted from the device's gallery before the upload.
            assertEquals(1, app.contentResolver.delete(Uri.parse(lost.photoUri), null, null))

            compose.onNodeWithText("Загрузить").performClick()
            // The camera closes on Uploaded, back to the task.
            compose.waitUntil(10_000) { !compose.exists("Сделать фото") }

            // Uploads run in the background, so the DAO is polled for up to 20 seconds until kept
            // is UPLOADED and lost is ERROR.
            compose.waitUntil(20_000) {
                runBlocking { photoDao.findPhoto(kept.id)?.state == PhotoState.UPLOADED && photoDao.findPhoto(lost.id)?.state == PhotoState.ERROR }
            }
        }

        val serverPhotos = server.backend.photos(201)
        assertEquals(serverPhotosBefore + 1, serverPhotos.size)
        // The first server photo is taken as the new one. Its coordinates must match the shadowed
        // location within 1e-6, and its file must equal the kept bytes.
        val uploaded = serverPhotos.first()
        assertEquals(55.7558, (uploaded["latitude"] as Number).toDouble(), 1e-6)
        assertEquals(37.6173, (uploaded["longitude"] as Number).toDouble(), 1e-6)
        assertArrayEquals(keptBytes, server.backend.file(uploaded["address"] as String))
        // One upload token served both photos.
        assertEquals(1, server.backend.requests().count { it.startsWith("POST /api/projects/1/performTasks/201/upload") })

        // Robolectric's notification shadow keeps every posted notification. One title, under the
        // standard title extra, must be a number followed by the uploads word.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications
        assertTrue(notifications.any {
            it.extras.getCharSequence("android.title")?.toString()?.matches(Regex("\\d+ Загрузок")) == true
        })
    }

    /**
     * Clickable nodes inside a list that supports scrolling to an index, which here are the items
     * of the shot strip; their count follows the shots taken.
     */
    private val stripItem = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())

    /**
     * Checks presence without asserting, so waitUntil can poll for a button both appearing and
     * going away.
     */
    private fun ComposeTestRule.exists(description: String) =
        onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

}
