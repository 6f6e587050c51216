package ru.selsarex.fixphoto

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A project's tasks under its name, searched and filtered by label and state, and a tap to the task. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL_SCREEN)
class ProjectTasksTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun searchFilterAndOpen() {
        compose.waitForText("Офис на Лесной")
        compose.onNodeWithText("Офис на Лесной").performClick()
        compose.waitForText("T-", count = 4, substring = true)
        compose.onNodeWithText("Офис на Лесной").assertExists()

        // A closed search brings every task back.
        compose.search("окон")
        compose.waitForText("T-", count = 1, substring = true)
        compose.onNodeWithContentDescription("Отмена").performClick()
        compose.waitForText("T-", count = 4, substring = true)

        // Label "Срочно" (tasks 1 and 4) and state "Ожидает" (task 4's current period).
        compose.onNodeWithContentDescription("Фильтр").performClick()
        // The label menu opens from its arrow, the state menu from its field.
        compose.onNodeWithText("Метка").performTouchInput { click(Offset(width - 30f, centerY)) }
        compose.onNodeWithText("Срочно").performClick()
        compose.waitForText("Срочно")
        compose.onNodeWithText("Статус").performClick()
        compose.onNodeWithText("Ожидает").performClick()
        compose.waitForText("Ожидает")
        compose.onNodeWithText("Применить").performClick()
        compose.waitForText("T-", count = 1, substring = true)
        compose.onNodeWithText("Проверка освещения").assertExists()

        compose.onNodeWithContentDescription("Фильтр").performClick()
        compose.onNodeWithText("Сбросить").performClick()
        compose.waitForText("T-", count = 4, substring = true)

        compose.onNodeWithText("Замена окон").performClick()
        compose.waitForText("Задача")
        compose.waitUntil(WAIT) { "GET /api/projects/1/performTasks/201" in server.backend.requests() }
    }
}
