package ru.selsarex.fixphoto

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
@OptIn(ExperimentalTestApi::class)
class SessionDiagTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule(StandardTestDispatcher())

    @Test fun blank() {
        ActivityScenario.launch(LoginActivity::class.java).use {
            println("DIAG0 " + compose.onRoot().printToString())
            compose.onNodeWithText("Логин").performTextInput("ivanov")
            println("DIAG1 " + compose.onRoot().printToString())
            compose.onNodeWithText("Пароль").performTextInput("   ")
            println("DIAG2 " + compose.onRoot().printToString())
            compose.waitForIdle()
            println("DIAG3 " + compose.onRoot().printToString())
        }
    }
}
