package ru.selsarex.fixphoto

import android.Manifest
import android.content.Intent
import android.net.Uri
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
import org.robolectric.Shadows.shadowOf

/** Opens the perform-task screen by its deep link and waits for what the tests look for on it. */
class PerformTaskScreenDriver(private val compose: ComposeTestRule) {
    val app: FixPhotoApplication = ApplicationProvider.getApplicationContext()

    /** The task's row of photos (the screen's list scrolls vertically). */
    val photoRow = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)

    /** The screen's list (a single column, unlike the gallery's grid). */
    val list = hasScrollToIndexAction() and SemanticsMatcher("one column") {
        it.config.getOrNull(SemanticsProperties.CollectionInfo)?.columnCount == 1
    }

    /** A server photo in the task's photo row: it opens the viewer. */
    val serverPhoto = hasClickAction() and hasAnyAncestor(photoRow) and
        !hasContentDescription("Добавить фото") and !hasContentDescription("Удалить")

    /** Launches MainActivity on app://links.example/[path] and waits for the task's header. */
    fun open(path: String): ActivityScenario<MainActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("app://links.example/$path")).setClass(app, MainActivity::class.java)
        return ActivityScenario.launch<MainActivity>(intent).also { waitFor(hasText("Детали:")) }
    }

    /** Does [action], then waits until a node matches [matcher] (or, not [present], none does). */
    fun waitFor(matcher: SemanticsMatcher, present: Boolean = true, action: () -> Unit = {}) {
        action()
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present }
    }
}
