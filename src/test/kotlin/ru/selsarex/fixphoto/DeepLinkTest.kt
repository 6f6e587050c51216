package ru.selsarex.fixphoto

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** app:// and https://portal.example links open a project's tasks, a task and a perform task. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL_SCREEN)
class DeepLinkTest {
    /**
     * JUnit runs lower-order rules outside higher ones, so the backend is up before the sign-in
     * rule that uses it and before any activity starts.
     */
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    @get:Rule(order = 2) val compose = createEmptyComposeRule()

    /**
     * use closes each scenario after its check, so the next link starts a fresh activity.
     */
    private fun open(uri: String, check: () -> Unit) = ActivityScenario.launch<MainActivity>(link(uri)).use { check() }

    private fun requested(request: String) =
        compose.waitUntil(WAIT) { request in server.backend.requests() }

    @Test
    fun linksOpenTheirScreens() {
        open("app://links.example/projects/2/tasks") {
            compose.waitForText("Склад Северный")
            compose.waitForText("T-", count = 2, substring = true)
        }
        open("https://portal.example/projects/1/tasks/2") {
            requested("GET /api/projects/1/performTasks/201")
            compose.waitForText("Задача")
        }
        open("app://links.example/projects/3/performTasks/701") {
            requested("GET /api/projects/3/performTasks/701")
            compose.waitForText("Задача")
        }
    }

    /** The server's answer to a failed request reaches the snackbar. */
    @Test
    fun unknownProjectShowsTheServersMessage() {
        open("https://portal.example/projects/99/tasks") {
            compose.waitForText("Проект 99 не найден")
        }
    }
}
