/*
 * Walks the bottom navigation and the back stack, recognising each top screen by a marker text
 * from the screens map. The tab sequence covers each of the six ordered pairs of the three tabs
 * once, checking after every switch that the tapped tab is selected.
 */
package ru.selsarex.fixphoto

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The three top destinations from each other, and back from inner screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL_SCREEN)
class NavigationTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val signedIn = SignedInRule(server)
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Only the selectable navigation item with the label matches, not other text with the same
     * words.
     */
    private fun tab(label: String) = compose.onNode(isSelectable() and hasText(label))

    @Test
    fun topDestinationsAndBack() {
        val screens = mapOf("Проекты" to "PR-001", "Задачи" to "На выполнение", "Ещё" to "Настройки")
        compose.waitForText("PR-001")
        for (next in listOf("Ещё", "Задачи", "Проекты", "Задачи", "Ещё", "Проекты")) {
            tab(next).performClick()
            // getValue fails fast if a tab label is missing from the map.
            compose.waitForText(screens.getValue(next))
            tab(next).assertIsSelected()
        }

        // An inner screen keeps its tab selected; back returns to the list it came from.
        compose.onNodeWithText("Склад Северный").performClick()
        compose.waitForText("Ремонт кровли")
        tab("Проекты").assertIsSelected()
        Espresso.pressBack()
        // Back restores the projects list, with all five project codes.
        compose.waitForText("PR-", count = 5, substring = true)

        tab("Задачи").performClick()
        compose.waitForText("Ремонт кровли")
        compose.onNodeWithText("Ремонт кровли").performClick()
        compose.waitForText("Задача")
        Espresso.pressBack()
        compose.waitForText("На выполнение")
        // Back from a top destination leads to the start one.
        Espresso.pressBack()
        // From the tasks tab, back lands on the projects list.
        compose.waitForText("PR-", count = 5, substring = true)
    }
}
