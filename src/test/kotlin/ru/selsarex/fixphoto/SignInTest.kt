package ru.selsarex.fixphoto

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<LoginActivity>()

    @Test
    fun signInOpensMainActivity() {
        compose.onNodeWithText("Логин").performTextInput("ivanov")
        compose.onNodeWithText("Пароль").performTextInput("ivanov123")
        compose.onNodeWithText("Продолжить").performClick()
        compose.waitUntil(10_000) { shadowOf(compose.activity).nextStartedActivity != null }
    }
}
