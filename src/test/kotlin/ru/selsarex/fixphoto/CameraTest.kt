/*
 * Robolectric end-to-end test of taking a camera photo on a geo task. It starts the backend, signs
 * in by saving an issued token, and registers MediaStoreStandIn as the media store. It then opens
 * the task through a deep link and drives the camera screen. The result is checked in three
 * places: the strip on screen, the rows in photoDao, and the picture bytes in the media store. The
 * configured shadows replace the camera and location services, so the bound ImageCapture can be
 * inspected through DeviceStandIns.bound.
 */
package ru.selsarex.fixphoto

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.camera.core.ImageCapture
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.selsarex.fixphoto.photo.PhotoSource
import stubs.device.DeviceStandIns
import stubs.device.MediaStoreStandIn
import stubs.device.ShadowImageCapture
import stubs.device.ShadowLocationServices
import stubs.device.ShadowProcessCameraProvider
import stubs.device.ShadowProcessCameraProviderCompanion

/**
 * From a geo task the add tile opens the camera; the shutter saves a picture of the stand-in
 * camera to the media store with the place, and it shows in the strip; a tap on it asks before
 * deleting it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [
        ShadowProcessCameraProvider::class, ShadowProcessCameraProviderCompanion::class,
        ShadowImageCapture::class, ShadowLocationServices::class,
    ],
    instrumentedPackages = [DeviceStandIns.CAMERA_LIFECYCLE, DeviceStandIns.CAMERA_CAPTURE, DeviceStandIns.LOCATION],
)
class CameraTest {

    /**
     * Order 0 makes this the outer rule, so the backend is up before the compose rule and the
     * activity start, and it shuts down after them.
     */
    @get:Rule(order = 0)
    val server = BackendRule()

    /**
     * The rule is empty because ActivityScenario starts the activity with a deep-link intent; the
     * rule does not start it.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun takenPhotoShowsInStripAndIsDeletedAfterConfirming() {
        val app = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
        // Granting these permissions in advance keeps permission requests from blocking the
        // camera, location and notification paths.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
        )
        app.graph.authManager.get().saveAuthToken(server.backend.issueToken("ivanov"))
        // Registered under MediaStore.AUTHORITY, so the app's saves land here and the test can
        // read the bytes back or see that they are gone.
        val mediaStore = Robolectric.buildContentProvider(MediaStoreStandIn::class.java)
            .create(MediaStore.AUTHORITY).get()
        val photoDao = app.graph.photoDao.get()

        // Task 2 ("Замена окон") is a geo task: its current perform task 201 takes photos by camera.
        val task = Intent(Intent.ACTION_VIEW, Uri.parse("app://links.example/projects/1/tasks/2"))
            .setClass(app, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(task).use {
            // The task screen loads from the backend, so each node is awaited before it is clicked
            // or counted.
            compose.waitFor { onAllNodesWithContentDescription("Добавить фото") }
            compose.onNodeWithContentDescription("Добавить фото").performClick()

            compose.waitFor { onAllNodesWithContentDescription("Сделать фото") }
            compose.waitFor { onAllNodesWithText("Замена окон") }
            // Waiting for the coordinates to appear makes sure the location has arrived before the
            // shutter is pressed, and the asserts below rely on that.
            compose.waitFor { onAllNodesWithText("55.7558, 37.6173") }

            // Flash cycles from the remembered mode (none yet: off) to auto, and is remembered.
            val imageCapture = DeviceStandIns.bound.filterIsInstance<ImageCapture>().single()
            assertEquals(ImageCapture.FLASH_MODE_OFF, imageCapture.flashMode)
            // onNode needs exactly one match, and the flashButton matcher is built to give one.
            compose.onNode(flashButton).performClick()
            val flashPrefs = app.getSharedPreferences("camera", Context.MODE_PRIVATE)
            // The new mode and its saved value arrive asynchronously. The -1 default means a
            // missing key never passes the check.
            compose.waitUntil(10_000) {
                imageCapture.flashMode == ImageCapture.FLASH_MODE_AUTO &&
                    flashPrefs.getInt("flashMode", -1) == ImageCapture.FLASH_MODE_AUTO
            }

            compose.onNodeWithContentDescription("Сделать фото").performClick()
            compose.waitUntil(10_000) { compose.strip().size == 1 }
            // first() takes the current list from the DAO flow, and single() fails unless exactly
            // one camera photo exists for perform task 201.
            val photo = runBlocking { photoDao.cameraPhotos(201).first() }.single()
            assertEquals(PhotoSource.CAMERA, photo.source)
            assertEquals(1L, photo.projectId)
            assertEquals(55.7558, photo.latitude!!, 1e-6)
            assertEquals(37.6173, photo.longitude!!, 1e-6)
            val picture = ExifInterface(mediaStore.bytes(Uri.parse(photo.photoUri))!!.inputStream())
            // EXIF stores coordinates as rational degrees, minutes and seconds, so this check is
            // looser than the 1e-6 used for the stored row.
            assertEquals(55.7558, picture.latLong!![0], 1e-4)
            assertEquals(37.6173, picture.latLong!![1], 1e-4)

            // A tap asks first; "Отмена" keeps the photo.
            compose.onAllNodes(stripItem)[0].performClick()
            compose.onNodeWithText("Вы уверены, что хотите удалить фотографию?").assertExists()
            compose.onNodeWithText("Отмена").performClick()
            // Lets the dismissed dialog and any recomposition settle before the strip is counted.
            compose.waitForIdle()
            assertEquals(1, compose.strip().size)
            assertEquals(1, runBlocking { photoDao.cameraPhotos(201).first() }.size)

            compose.onAllNodes(stripItem)[0].performClick()
            compose.onNodeWithText("Удалить").performClick()
            compose.waitUntil(10_000) { compose.strip().isEmpty() }
            assertEquals(0, runBlocking { photoDao.cameraPhotos(201).first() }.size)
            // Confirming the delete removes both the row and the media store entry, so bytes
            // returns null afterwards.
            assertNull(mediaStore.bytes(Uri.parse(photo.photoUri)))
        }
    }

    /**
     * A strip tile is any clickable node inside a container that supports scrolling to an index.
     */
    private val stripItem = hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())

    /** The button beside the shutter that is neither the shutter nor "Загрузить". */
    private val flashButton = hasClickAction() and hasAnySibling(hasContentDescription("Сделать фото")) and
        !hasContentDescription("Сделать фото") and !hasText("Загрузить")

    private fun ComposeTestRule.strip() = onAllNodes(stripItem).fetchSemanticsNodes()

    /**
     * Polls for up to 10 seconds until the query finds a node, because onNode would fail at once
     * while the screen is still loading.
     */
    private fun ComposeTestRule.waitFor(
        nodes: ComposeTestRule.() -> androidx.compose.ui.test.SemanticsNodeInteractionCollection
    ) = waitUntil(10_000) { nodes().fetchSemanticsNodes().isNotEmpty() }

}
