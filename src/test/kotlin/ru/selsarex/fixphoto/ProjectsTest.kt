/*
 * Walks the projects list in one MainActivity session. Five projects load and avatars fill Coil's
 * memory cache. Search and a category toggle narrow the list and then restore it, a pull to
 * refresh must cause another list request, and a tap opens a project's tasks.
 */
package ru.selsarex.fixphoto

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The projects list, its search, its type filter, pull to refresh, and a tap to the project's tasks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL_SCREEN)
class ProjectsTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    /**
     * Launches MainActivity after the outer rules, so the list loads with the server up and a user
     * signed in.
     */
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun searchFilterRefreshAndOpen() {
        compose.waitForText("PR-", count = 5, substring = true)
        // An avatar replaces the initial once loaded; a project without one keeps its initial.
        val images = ApplicationProvider.getApplicationContext<FixPhotoApplication>().imageLoader.memoryCache!!
        compose.waitUntil(WAIT) { images.keys.any { it.key.endsWith("/avatars/office.png") } }
        // count = 0 waits for the initial letter to disappear once its avatar replaces it.
        compose.waitForText("О", count = 0)
        compose.onNodeWithText("С").assertExists()

        compose.search("склад")
        compose.waitForText("PR-", count = 1, substring = true)
        compose.onNodeWithText("Склад Северный").assertExists()
        compose.onNodeWithContentDescription("Отмена").performClick()
        compose.waitForText("PR-", count = 5, substring = true)

        compose.onNodeWithContentDescription("Фильтр").performClick()
        compose.onNodeWithText("Категории").assertIsDisplayed()
        compose.onNodeWithText("Строительство").performClick()
        // The category leaves 2 of the 5 projects. Clicking it again unselects it, and all 5
        // return.
        compose.waitForText("PR-", count = 2, substring = true)
        compose.onNodeWithText("Жилой дом Речной").assertExists()
        compose.onNodeWithText("Строительство").performClick()
        compose.waitForText("PR-", count = 5, substring = true)
        compose.onNodeWithContentDescription("Фильтр").performClick()

        // Counts the list requests made so far, so the wait below sees the one the refresh adds.
        val loads = server.backend.requests().count { it.startsWith("GET /api/projects/perform") }
        compose.pullToRefresh("PR-001")
        compose.waitUntil(WAIT) { server.backend.requests().count { it.startsWith("GET /api/projects/perform") } > loads }
        compose.waitForText("PR-", count = 5, substring = true)

        compose.onNodeWithText("Офис на Лесной").performClick()
        compose.waitForText("Замена окон")
        compose.onNodeWithText("Офис на Лесной").assertExists()
    }
}
