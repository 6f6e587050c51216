package ru.selsarex.fixphoto

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import ru.selsarex.fixphoto.retrofit.AuthManager

/** Signs [login] in against [server]'s stand-in before the activity starts: order it between the two. */
class SignedInRule(private val server: BackendRule, private val login: String = "ivanov") : ExternalResource() {
    override fun before() =
        AuthManager(ApplicationProvider.getApplicationContext()).saveAuthToken(server.backend.issueToken(login))
}

/** A screen tall enough to lay out every row of the seed's lists (a LazyColumn composes only visible rows). */
const val TALL_SCREEN = "h1000dp"

/** How long a test waits for the app and the stand-in (generous for slow machines). */
const val WAIT = 20_000L

/** A link to [uri] as another app opens it: resolved by the manifest's intent filters. */
fun link(uri: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    .setPackage(ApplicationProvider.getApplicationContext<FixPhotoApplication>().packageName)

/** Waits until [text] shows, or shows on exactly [count] nodes (a list row counts once). */
fun ComposeTestRule.waitForText(text: String, count: Int? = null, substring: Boolean = false) = try {
    waitUntil(WAIT) {
        onAllNodesWithText(text, substring).fetchSemanticsNodes().size.let { if (count == null) it > 0 else it == count }
    }
} catch (e: Throwable) {
    throw AssertionError("\"$text\" (count $count) not shown; the screen shows: ${shownTexts().joinToString(" | ")}", e)
}

/** The texts on the screen and on any dialog over it, in tree order. */
fun ComposeTestRule.shownTexts(): List<String> =
    generateSequence(onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()) { l ->
        l.flatMap { it.children }.ifEmpty { null }
    }.flatten().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }.toList()

/** Opens the app bar's search, types [query] and runs it with the keyboard's search key. */
fun ComposeTestRule.search(query: String) {
    // The field and its text come from the view model's state, which updates off the main thread.
    onNodeWithContentDescription("Поиск").performClick()
    waitUntil(WAIT) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    onNode(hasSetTextAction()).performTextInput(query)
    waitUntil(WAIT) { onAllNodes(hasSetTextAction() and hasText(query)).fetchSemanticsNodes().isNotEmpty() }
    onNode(hasSetTextAction()).performImeAction()
}

/** Pulls the list holding [text] down to refresh it. */
fun ComposeTestRule.pullToRefresh(text: String) =
    onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(text))).performTouchInput { swipeDown() }

/**
 * Waits for the app to start an activity of class [A] (from an activity or the application
 * context alike) and returns its intent; activities of other classes started meanwhile are skipped.
 */
inline fun <reified A : Activity> ComposeTestRule.waitForStart(timeoutMillis: Long = 10_000): Intent {
    val app = shadowOf(ApplicationProvider.getApplicationContext<FixPhotoApplication>())
    var started: Intent? = null
    waitUntil(timeoutMillis) {
        started = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == A::class.java.name }
        started != null
    }
    return started!!
}

/** Whether the app started an activity of class [A] since the last look (skipping others). */
inline fun <reified A : Activity> startedSinceLastLook(): Boolean {
    val app = shadowOf(ApplicationProvider.getApplicationContext<FixPhotoApplication>())
    return generateSequence { app.nextStartedActivity }.any { it.component?.className == A::class.java.name }
}
