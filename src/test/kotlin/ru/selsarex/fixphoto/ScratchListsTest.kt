package ru.selsarex.fixphoto

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import coil.request.ImageRequest
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.selsarex.fixphoto.util.serverUrl

@RunWith(RobolectricTestRunner::class)
class ScratchListsTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun coil() {
        compose.waitForText("PR-001")
        val ctx = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
        val r = runBlocking { ctx.imageLoader.execute(ImageRequest.Builder(ctx).data(serverUrl("https://images.example/avatars/office.png")).build()) }
        println("COIL: $r " + (r as? coil.request.ErrorResult)?.throwable?.stackTraceToString())
        println("REQS: " + server.backend.requests())
    }
}
