package ru.selsarex.fixphoto

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The "Задачи" tab lists the user's perform tasks with their dates; search, refresh, and a tap to the task. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL_SCREEN)
class MyTasksTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    /**
     * This rule launches MainActivity itself, inside the backend and sign-in rules.
     */
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    private fun pages() = server.backend.requests().filter { it.startsWith("GET /api/performTasks") }
    private fun loads() = pages().size

    @Test
    fun searchRefreshAndOpen() {
        compose.waitForText("Задачи")
        compose.onNodeWithText("Задачи").performClick()
        compose.waitForText("T-", count = 8, substring = true)
        compose.onNodeWithText("На выполнение").assertExists()
        compose.onNodeWithText("T-101 с 25.11.2026 до 01.12.2026").assertExists()
        // A perform task without a start date shows only its due date.
        compose.onNodeWithText("T-102 до 05.12.2026").assertExists()

        // A word fragment is enough for the search, and only one row matches.
        compose.search("кровл")
        compose.waitForText("T-", count = 1, substring = true)
        compose.onNodeWithContentDescription("Отмена").performClick()
        compose.waitForText("T-", count = 8, substring = true)

        // Pulling reloads the page shown, page 0, not a page numbered by the last row's index.
        val before = loads()
        compose.pullToRefresh("T-102 до 05.12.2026")
        compose.waitUntil(WAIT) { loads() > before }
        compose.waitForIdle()
        // drop(before) keeps only the requests made by the pull, which must be a single load of
        // page 0.
        assertEquals(listOf("GET /api/performTasks?page=0"), pages().drop(before))
        compose.waitForText("T-", count = 8, substring = true)

        compose.onNodeWithText("Ремонт кровли").performClick()
        compose.waitForText("Задача")
        // The task screen then loads task 5 of project 2.
        compose.waitUntil(WAIT) { "GET /api/projects/2/tasks/5" in server.backend.requests() }
    }
}
