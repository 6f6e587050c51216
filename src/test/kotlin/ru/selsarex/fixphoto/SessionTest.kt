/*
 * Exercises how MainActivity handles the session: no token, a token refused with 403 or 401,
 * signing out, and renewing a revoked token with a remembered login and password. Each test sets
 * up the session itself through authManager, mostly with signIn, and checks launches with
 * waitForStart and startedSinceLastLook. One test swaps the fixphoto.server property to a
 * MockWebServer that refuses everything, then restores it before going on. The last test recreates
 * the activity to check when the notification permission is requested.
 */
package ru.selsarex.fixphoto

import android.Manifest.permission.POST_NOTIFICATIONS
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.device.ShadowToastFromAnyThread

/** From MainActivity: staying signed in, sign out, session renewal, notification permission. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", shadows = [ShadowToastFromAnyThread::class])
class SessionTest {
    /**
     * Server first, then an empty compose rule that attaches to the activities each test launches;
     * there is no sign-in rule, since some tests must start signed out.
     */
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
    private val authManager = app.graph.authManager.get()

    /**
     * Issues and stores a fresh token. With rememberMe it also stores a login and password for
     * renewal to reuse. It returns the token so tests can compare it later.
     */
    private fun signIn(rememberMe: Pair<String, String>? = null) = server.backend.issueToken("ivanov").also {
        authManager.saveAuthToken(it)
        rememberMe?.let { (login, password) -> authManager.saveUserInfo(login, password) }
    }

    @Test
    fun signedOutLinkReturnsToLoginOnce() {
        ActivityScenario.launch<MainActivity>(link("app://links.example/projects/1/tasks")).use {
            compose.waitForStart<LoginActivity>()
            // The screen's own requests are refused and shown; with no stored credentials they are not renewed.
            compose.waitForText("Требуется авторизация")
            // After the awaited login start, no further one may follow, even though the screen's
            // requests were refused.
            assertFalse(startedSinceLastLook<LoginActivity>())
        }
    }

    @Test
    fun userRefusedWith403Or401ClearsTokenAndReturnsToLogin() {
        // Kept so it can be restored after the refusing server shuts down.
        val backend = System.getProperty("fixphoto.server")
        // Answers every request, whatever its path, with 403 and a JSON message.
        val forbidding = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                    MockResponse().setResponseCode(403).setBody("""{"message":"Доступ запрещён"}""")
            }
            start()
        }
        // Points the app at the refusing server for the launch below.
        System.setProperty("fixphoto.server", forbidding.url("/").toString())
        authManager.saveAuthToken("token-of-a-blocked-user")
        ActivityScenario.launch(MainActivity::class.java).use { compose.waitForStart<LoginActivity>() }
        // A 403 must clear the stored token, not only open login.
        assertNull(authManager.fetchAuthToken())
        forbidding.shutdown()

        // Back to the real backend for the 401 case: a valid sign-in whose token the server then
        // revokes.
        System.setProperty("fixphoto.server", backend)
        signIn()
        server.backend.revokeTokens()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Allows up to 10 seconds for the refused request to clear the token before login
            // opens.
            compose.waitUntil(10_000) { authManager.fetchAuthToken() == null }
            compose.waitForStart<LoginActivity>()
        }
    }

    @Test
    fun signOutAsksFirstThenClearsCredentialsAndOpensLogin() {
        signIn(rememberMe = "ivanov" to "ivanov123")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Ещё").performClick()
            compose.onNodeWithText("Выйти").performClick()
            // Answering no closes the dialog and keeps the session.
            compose.onNodeWithText("Нет").performClick()
            compose.onNodeWithText("Вы уверены что хотите выйти?").assertDoesNotExist()
            assertNotNull(authManager.fetchAuthToken())

            compose.onNodeWithText("Выйти").performClick()
            compose.onNodeWithText("Вы уверены что хотите выйти?").assertExists()
            // Answering yes clears the token and the remembered credentials and opens login.
            compose.onNodeWithText("Да").performClick()
            compose.waitForStart<LoginActivity>()
            assertNull(authManager.fetchAuthToken())
            assertNull(authManager.fetchUserInfo())
        }
    }

    @Test
    fun expiredTokenIsRenewedWithStoredCredentials() {
        val expired = signIn(rememberMe = "ivanov" to "ivanov123")
        // Revokes the token. With credentials stored, the app signs in again through the login
        // endpoint and stays on the list.
        server.backend.revokeTokens()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Офис на Лесной")
            assertFalse(startedSinceLastLook<LoginActivity>())
            assertNotEquals(expired, authManager.fetchAuthToken())
            assertTrue("POST /api/authentication/login" in server.backend.requests())
        }
    }

    @Test
    fun failedRenewalClearsCredentialsAndOpensLogin() {
        // Stored credentials the server no longer accepts.
        signIn(rememberMe = "ivanov" to "old-password")
        server.backend.revokeTokens()
        // Calls the user service directly, without a screen. Renewal with the wrong password
        // fails, so the caller gets the 401.
        val user = runBlocking { app.graph.userService.get().user() }
        assertEquals(401, (user as NetworkResponse.ServerError).code)
        assertNull(authManager.fetchAuthToken())
        assertNull(authManager.fetchUserInfo())
        // Login still opens, although the test launched no activity.
        assertTrue(startedSinceLastLook<LoginActivity>())
    }

    @Test
    fun notificationPermissionIsAskedUntilAnswered() {
        // Signed out, so no list loads while the activity is recreated.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity {
                // The first launch requests POST_NOTIFICATIONS alone.
                assertArrayEquals(arrayOf(POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission.requestedPermissions)
            }
            // Refused once: Android wants a rationale now, and the app does not ask again.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true)
            // Recreating reruns the activity's start, where a request would be made again.
            scenario.recreate()
            scenario.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }

            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, false)
            // Once the permission is granted, recreating asks for nothing either.
            shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
            scenario.recreate()
            scenario.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
        }
    }
}
