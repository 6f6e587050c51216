package ru.selsarex.fixphoto

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.selsarex.fixphoto.photo.PhotoSource
import ru.selsarex.fixphoto.photo.PhotoState
import stubs.device.DeviceStandIns
import stubs.device.MediaStoreStandIn
import stubs.device.ShadowImageCapture
import stubs.device.ShadowLocationServices
import stubs.device.ShadowProcessCameraProvider
import stubs.device.ShadowProcessCameraProviderCompanion

/** Photos from the device's gallery for a perform task, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class GalleryTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    @get:Rule(order = 2) val compose = createEmptyComposeRule()

    private val screen = PerformTaskScreenDriver(compose)
    /**
     * The provider is lazy, so it is built and registered under the MediaStore authority at the
     * first deviceImage call, after Robolectric has set up the application. From then on the app's
     * content resolver sends MediaStore URIs to it.
     */
    private val mediaStore by lazy {
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(MediaStore.AUTHORITY).get()
    }

    /**
     * Only the open sheet exposes a Dismiss action, so this matches the sheet, and in waitFor with
     * present = false it detects the sheet closing.
     */
    private val sheetOpen = SemanticsMatcher.keyIsDefined(SemanticsActions.Dismiss)
    /**
     * This is the scrollable grid inside the sheet; requiring the sheet as an ancestor keeps the
     * screen's own scrolling list and photo row out.
     */
    private val grid = hasScrollToIndexAction() and hasAnyAncestor(sheetOpen)
    /** Device images in the sheet; the two tiles before them (camera, system picker) are buttons. */
    private val image = hasClickAction() and hasAnyAncestor(grid) and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Role)
    private val pickerTile = hasClickAction() and hasAnyAncestor(grid) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Role)

    @Test
    fun pickedImagesAreStoredWithTheirExifAndUploaded() {
        // Taken in St Petersburg at 10:30 local time (EXIF without an offset: UTC+3).
        val taken = deviceImage(dateTime = "2026:12:14 10:30:00", latitude = 59.9386, longitude = 30.3141)
        val other = deviceImage()
        // Task 5 (period 501) asks for 3 photos and has none.
        screen.open("projects/2/tasks/5").use { scenario ->
            compose.onNodeWithContentDescription("Добавить фото").performClick()
            // The media permission is requested only after the tap, and grant fails if anything
            // other than READ_MEDIA_IMAGES was asked for.
            grant(scenario, Manifest.permission.READ_MEDIA_IMAGES)
            compose.waitUntil(WAIT) { compose.onAllNodes(image).fetchSemanticsNodes().size == 2 }

            // Newest first; "Отмена" clears the selection.
            compose.onAllNodes(image)[1].performClick()
            compose.onNodeWithText("Загрузить").assertIsEnabled()
            compose.onNodeWithText("Отмена").performClick()
            compose.onNodeWithText("Загрузить").assertIsNotEnabled()
            compose.onAllNodes(image)[1].performClick()
            compose.onNodeWithText("Загрузить").performClick()
            // The sheet closes on upload, and the server's count is awaited separately because the
            // upload can finish later.
            screen.waitFor(sheetOpen, present = false)
            compose.waitUntil(WAIT) { server.backend.photos(501).size == 1 }

            // The system picker's images go straight to the upload.
            compose.onNodeWithContentDescription("Добавить фото").performClick()
            screen.waitFor(sheetOpen)
            compose.onAllNodes(pickerTile)[1].performClick()
            scenario.onActivity {
                // The picker is started for a result, and the shadow records that start instead of
                // showing a picker.
                val pick = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
                // The chosen image is returned in clipData rather than in data; this image has no
                // EXIF.
                val picked = Intent().apply { clipData = ClipData.newRawUri(null, other) }
                shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK, picked)
            }
            // Both are stored as device photos, the first with its EXIF time and place, and uploaded.
            compose.waitUntil(WAIT) { uploaded().size == 2 }
        }
        val stored = uploaded()
        assertEquals(listOf(PhotoSource.FILE, PhotoSource.FILE), stored.map { it.source })
        val exif = stored.single { it.photoUri == taken.toString() }
        assertEquals(Instant.parse("2026-12-14T07:30:00Z").epochSecond, exif.createdAt)
        assertEquals(59.9386, exif.latitude!!, 1e-6)
        val uploaded = server.backend.photos(501).last()
        assertEquals(59.9386, uploaded["latitude"] as Double, 1e-6)
        assertEquals(30.3141, uploaded["longitude"] as Double, 1e-6)
        // The upload body gives createdAt as UTC text with no offset or zone letter, which is the
        // 10:30 EXIF time less three hours.
        assertEquals("2026-12-14T07:30:00", uploaded["createdAt"])
    }

    @Test
    @Config(shadows = [ShadowProcessCameraProvider::class, ShadowProcessCameraProviderCompanion::class,
        ShadowImageCapture::class, ShadowLocationServices::class],
        instrumentedPackages = [DeviceStandIns.CAMERA_LIFECYCLE, DeviceStandIns.CAMERA_CAPTURE, DeviceStandIns.LOCATION])
    /**
     * Shadows replace the camera provider, image capture and location services, and the listed
     * packages are instrumented so those shadows apply.
     */
    fun geoTaskTakesPhotosWithTheCameraInstead() {
        // Task 2 (period 201) wants photos with their place.
        screen.open("projects/1/tasks/2").use { scenario ->
            compose.onNodeWithContentDescription("Добавить фото").performClick()
            // All three permissions must arrive in one request, in this order.
            grant(scenario, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            screen.waitFor(hasContentDescription("Сделать фото"))
        }
    }

    /** The photos stored on the device (rows 1 and 2 of its new store) that have been uploaded. */
    private fun uploaded() = runBlocking {
        (1L..2L).mapNotNull { screen.app.graph.photoDao.get().findPhoto(it) }.filter { it.state == PhotoState.UPLOADED }
    }

    /** Answers the permission request the screen made, expecting exactly [permissions], granting them. */
    private fun grant(scenario: ActivityScenario<MainActivity>, vararg permissions: String) {
        // This lets the click's recomposition and the permission request finish before the shadow
        // is read.
        compose.waitForIdle()
        scenario.onActivity {
            val request = shadowOf(it).lastRequestedPermission
            assertEquals(permissions.toList(), request.requestedPermissions.toList())
            // Robolectric shows no dialog. The app-level grant makes later permission checks pass,
            // and the activity's callback is then called by hand with every result granted.
            shadowOf(screen.app).grantPermissions(*permissions)
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        }
    }

    /** Adds a JPEG to the device's media store, with EXIF time and place when given. */
    private fun deviceImage(dateTime: String? = null, latitude: Double? = null, longitude: Double? = null): Uri {
        // ExifInterface rewrites a file in place, so the picture is tagged in a temp file and its
        // bytes are copied into the provider afterwards.
        val file = File.createTempFile("picture", ".jpg")
        file.writeBytes(DeviceStandIns.sensorPicture())
        ExifInterface(file).apply {
            dateTime?.let { setAttribute(ExifInterface.TAG_DATETIME, it) }
            if (latitude != null && longitude != null) setLatLong(latitude, longitude)
            saveAttributes()
        }
        val uri = mediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })
        screen.app.contentResolver.openOutputStream(uri)!!.use { it.write(file.readBytes()) }
        file.delete()
        return uri
    }
}
