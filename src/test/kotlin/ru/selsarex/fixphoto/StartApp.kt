package ru.selsarex.fixphoto

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.device.DeviceStandIns
import stubs.device.MediaStoreStandIn
import stubs.device.ShadowFirebaseMessaging
import stubs.device.ShadowImageCapture
import stubs.device.ShadowLocationServices
import stubs.device.ShadowProcessCameraProvider
import stubs.device.ShadowProcessCameraProviderCompanion
import stubs.device.ShadowToastFromAnyThread

/**
 * The start command (README): the app under Robolectric against the backend stand-in, from
 * LoginActivity, driven by the steps in -Dsteps ("type:Логин=ivanov;tap:Продолжить;back;...").
 * The device stand-ins of stubs/device are installed and the app's runtime permissions granted, as
 * a user who allowed them. After each step it prints the screen's texts and the newest toast when
 * it is new, and saves a screenshot to target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    qualifiers = "w360dp-h800dp",
    shadows = [
        ShadowProcessCameraProvider::class, ShadowProcessCameraProviderCompanion::class,
        ShadowImageCapture::class, ShadowLocationServices::class,
        ShadowFirebaseMessaging::class, ShadowToastFromAnyThread::class,
    ],
    instrumentedPackages = [
        DeviceStandIns.CAMERA_LIFECYCLE, DeviceStandIns.CAMERA_CAPTURE, DeviceStandIns.LOCATION,
        ShadowFirebaseMessaging.FIREBASE_MESSAGING,
    ],
)
class StartApp {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
    private var scenario: ActivityScenario<*>? = null
    private var lastToast: Toast? = null

    @Test
    fun start() {
        val steps = System.getProperty("steps")
            ?: "type:Логин=ivanov;type:Пароль=ivanov123;tap:Продолжить;tap:Офис на Лесной"
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.POST_NOTIFICATIONS,
        )
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(MediaStore.AUTHORITY)
        scenario = ActivityScenario.launch(LoginActivity::class.java)
        show(0, "start")
        steps.split(';').filter { it.isNotBlank() }.forEachIndexed { i, step ->
            val (verb, arg) = (step.trim().split(':', limit = 2) + "").take(2)
            when (verb) {
                "type" -> arg.split('=', limit = 2).let { (field, text) ->
                    waitFor(hasText(field, substring = true)).onFirst().performTextInput(text)
                }
                "tap" -> (arg.split('#', limit = 2) + "1").let { (text, nth) ->
                    // With a dialog open only its nodes can be tapped, as on a device.
                    val inDialog = compose.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty()
                    val target = hasText(text, substring = true) or hasContentDescription(text, substring = true)
                    waitFor(if (inDialog) target and hasAnyAncestor(isDialog()) else target)[nth.toInt() - 1]
                        .performClick()
                }
                "back" -> scenario!!.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            }
            show(i + 1, step)
        }
    }

    /** Waits for the nodes that match [nodes], following an activity the app starts meanwhile. */
    private fun waitFor(nodes: SemanticsMatcher) = compose.onAllNodes(nodes).also {
        compose.waitUntil(15_000) { follow(); it.fetchSemanticsNodes().isNotEmpty() }
    }

    /** Moves to the app's own activity that the app started, if any. */
    private fun follow() {
        shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }?.let { next: Intent ->
            scenario?.close()
            scenario = ActivityScenario.launch<android.app.Activity>(next)
        }
    }

    /** Waits until the app has sent the stand-in no new request for half a second, and Compose is idle. */
    private fun settle() {
        var seen = -1
        while (seen != server.backend.requests().size) {
            seen = server.backend.requests().size
            Thread.sleep(500)
            compose.waitForIdle()
        }
    }

    /** Follows an activity the app started, then prints and draws the screen. */
    private fun show(n: Int, step: String) {
        settle()
        follow()
        compose.waitForIdle()
        println("== $n. $step\n" + compose.shownTexts().joinToString(" | "))
        ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let {
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
            lastToast = it
        }
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start").mkdirs()
            File("target/start/$n.png").outputStream()
                .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
