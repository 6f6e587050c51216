package ru.selsarex.fixphoto

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.device.ShadowFirebaseMessaging
import stubs.device.ShadowToastFromAnyThread

/** Sign in, password reset and "a stored token skips the form", from LoginActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", shadows = [ShadowToastFromAnyThread::class])
class SignInTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
    private val authManager = app.graph.authManager.get()

    /**
     * Each label must match exactly one node, or onNodeWithText fails.
     */
    private fun login(login: String, password: String) {
        compose.onNodeWithText("Логин").performTextInput(login)
        compose.onNodeWithText("Пароль").performTextInput(password)
    }

    @Test
    @Config(shadows = [ShadowFirebaseMessaging::class], instrumentedPackages = [ShadowFirebaseMessaging.FIREBASE_MESSAGING])
    fun signInWithRememberMeSavesTokenAndCredentialsRegistersPushTokenAndOpensMainActivity() {
        ActivityScenario.launch(LoginActivity::class.java).use {
            login("ivanov", "ivanov123")
            // This assumes the remember-me switch is the form's only toggleable node; checking it
            // is why the login and password pair is expected to be saved below.
            compose.onNode(isToggleable()).performClick()
            compose.onNodeWithText("Продолжить").performClick()
            // Drains the started-activity queue for up to 10 seconds, skipping activities of other
            // classes.
            compose.waitForStart<MainActivity>()
            assertNotNull(authManager.fetchAuthToken())
            assertEquals("ivanov" to "ivanov123", authManager.fetchUserInfo())
            assertEquals(listOf(ShadowFirebaseMessaging.TOKEN), server.backend.deviceTokens("ivanov"))
        }
    }

    @Test
    fun blankFieldDisablesButtonAndWrongPasswordShowsServerMessage() {
        ActivityScenario.launch(LoginActivity::class.java).use {
            // A password of spaces counts as blank, so the button must be disabled.
            login("ivanov", "   ")
            compose.onNodeWithText("Продолжить").assertIsNotEnabled()
            compose.onNodeWithText("Пароль").performTextInput("wrong")
            compose.onNodeWithText("Продолжить").assertIsEnabled().performClick()
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast())
            // Waiting for the button text again keeps the enabled check from running while the
            // request is still in flight.
            compose.waitForText("Продолжить")
            compose.onNodeWithText("Продолжить").assertIsEnabled()
            // False means no MainActivity start is queued; the call also empties the queue.
            assertFalse(startedSinceLastLook<MainActivity>())
            assertNull(authManager.fetchAuthToken())
        }
    }

    @Test
    fun resetFocusesBlankLoginElseSendsResetAndToasts() {
        ActivityScenario.launch(LoginActivity::class.java).use {
            compose.onNodeWithText("Восстановить пароль").performClick()
            // With the login blank, the reset link only focuses the field and sends nothing.
            compose.onNodeWithText("Логин").assertIsFocused()
            assertEquals(emptyList<String>(), server.backend.resetRequests())

            compose.onNodeWithText("Логин").performTextInput("ivanov")
            compose.onNodeWithText("Восстановить пароль").performClick()
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Вам на почту отправлено сообщение с восстановлением.", ShadowToast.getTextOfLatestToast())
            assertEquals(listOf("ivanov"), server.backend.resetRequests())
        }
    }

    @Test
    fun storedTokenTheServerAcceptsSkipsTheForm() {
        authManager.saveAuthToken(server.backend.issueToken("ivanov"))
        ActivityScenario.launch(LoginActivity::class.java).use {
            compose.waitForStart<MainActivity>()
        }
    }
}
