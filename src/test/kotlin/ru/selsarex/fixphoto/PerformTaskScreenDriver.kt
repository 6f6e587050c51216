package ru.selsarex.fixphoto

import android.Manifest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import org.robolectric.Shadows.shadowOf
import ru.selsarex.fixphoto.ui.screen.dateFormatter

/** Opens the perform-task screen by its deep link and waits for what the tests look for on it. */
class PerformTaskScreenDriver(private val compose: ComposeTestRule) {
    val app: FixPhotoApplication = ApplicationProvider.getApplicationContext()

    /** The task's row of photos (the screen's list scrolls vertically). */
    val photoRow = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)

    /** The screen's list (a single column, unlike the gallery's grid). */
    val list = hasScrollToIndexAction() and SemanticsMatcher("one column") {
        it.config.getOrNull(SemanticsProperties.CollectionInfo)?.columnCount == 1
    }

    /** A server photo in the task's photo row: it opens the viewer (its buttons have a role). */
    val serverPhoto = hasClickAction() and hasAnyAncestor(photoRow) and
        !hasContentDescription("Добавить фото") and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Role)

    /** Launches MainActivity on app://links.example/[path] and waits for the task's header. */
    fun open(path: String): ActivityScenario<MainActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return ActivityScenario.launch<MainActivity>(link("app://links.example/$path")).also { waitFor(hasText("Детали:")) }
    }

    /** A server time (UTC) as the screens show its date, in this machine's zone. */
    fun date(utc: String): String =
        dateFormatter.format(LocalDateTime.parse(utc).atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault()))

    /** Does [action], then waits until a node matches [matcher] (or, not [present], none does). */
    fun waitFor(matcher: SemanticsMatcher, present: Boolean = true, action: () -> Unit = {}) {
        action()
        compose.waitUntil(WAIT) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present }
    }
}
