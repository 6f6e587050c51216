package ru.selsarex.fixphoto

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInDiagTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<LoginActivity>()

    @Test
    fun diag() {
        val app = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
        compose.onNodeWithText("Логин").performTextInput("ivanov")
        compose.onNodeWithText("Пароль").performTextInput("ivanov123")
        compose.onNodeWithText("Продолжить").performClick()
        try { compose.waitUntil(5_000) { app.graph.authManager.get().fetchAuthToken() != null } } catch (e: Throwable) { println("DIAG no token") }
        for (i in 0 until 50) { compose.waitForIdle(); Thread.sleep(100) }
        println("DIAG requests=" + server.backend.requests())
        println("DIAG token=" + app.graph.authManager.get().fetchAuthToken())
        println("DIAG toast=" + ShadowToast.getTextOfLatestToast())
        println("DIAG appStarted=" + shadowOf(app).nextStartedActivity)
        println("DIAG actStarted=" + shadowOf(compose.activity).nextStartedActivity)
        for ((t, st) in Thread.getAllStackTraces()) {
            if (st.any { it.className.contains("selsarex") || it.className.contains("firebase") || it.className.contains("gms") })
                println("DIAG thread ${t.name}\n  " + st.take(25).joinToString("\n  "))
        }
    }
}
