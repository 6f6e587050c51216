package ru.selsarex.fixphoto

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From a task with several periods, "Задачи" lists its perform tasks; refresh, and a tap to one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL_SCREEN)
class TaskPeriodsTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    @get:Rule(order = 2) val compose = createEmptyComposeRule()

    /**
     * Matches the logged "METHOD /path" exactly, so only loads with no query count.
     */
    private fun loads() = server.backend.requests().count { it == "GET /api/projects/1/tasks/1" }

    @Test
    fun periodsRefreshAndOpen() {
        ActivityScenario.launch<MainActivity>(link("app://links.example/projects/1/tasks/1")).use {
            compose.waitUntil(WAIT) { compose.onAllNodesWithContentDescription("Задачи").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Задачи").performClick()
            compose.waitForText("Задачи Покраска фасада")
            // Exactly three rows contain T-101, one per period; TALL_SCREEN lets all three
            // compose.
            compose.waitForText("T-101", count = 3, substring = true)

            // Snapshot, then wait for growth: for example, one load before the pull and two after
            // it.
            val before = loads()
            compose.pullToRefresh("T-101 с 25.11.2026 до 01.12.2026")
            compose.waitUntil(WAIT) { loads() > before }

            compose.onNodeWithText("T-101 с 25.11.2026 до 01.12.2026").performClick()
            compose.waitUntil(WAIT) { "GET /api/projects/1/performTasks/101" in server.backend.requests() }
            compose.waitForText("Задача")
        }
    }
}
