package ru.selsarex.fixphoto

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import ru.selsarex.fixphoto.retrofit.AuthManager

/** Signs [login] in against [server]'s stand-in before the activity starts: order it between the two. */
class SignedInRule(private val server: BackendRule, private val login: String = "ivanov") : ExternalResource() {
    override fun before() =
        AuthManager(ApplicationProvider.getApplicationContext()).saveAuthToken(server.backend.issueToken(login))
}

/** A screen tall enough to lay out every row of the seed's lists (LazyColumn composes only visible rows). */
const val TALL_SCREEN = "h1000dp"

/** Waits until exactly [count] nodes show [text] (merged rows count once). */
fun ComposeTestRule.waitForText(text: String, count: Int? = null, substring: Boolean = false) = try { waitUntil(10_000) {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().size.let { if (count == null) it > 0 else it == count }
} } catch (e: Throwable) {
    println("DEBUG waitForText($text, $count): " + onAllNodes(androidx.compose.ui.test.SemanticsMatcher("any") { true }).fetchSemanticsNodes().mapNotNull { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.joinToString() }.joinToString(" | "))
    throw e
}

/** Opens the app bar's search, types [query] and runs it with the keyboard's search key. */
fun ComposeTestRule.search(query: String) {
    onNodeWithContentDescription("Поиск").performClick()
    onNode(hasSetTextAction()).performTextInput(query)
    onNode(hasSetTextAction()).performImeAction()
}

/** Pulls the list holding [text] down to refresh it. */
fun ComposeTestRule.pullToRefresh(text: String) =
    onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(text))).performTouchInput { swipeDown() }
