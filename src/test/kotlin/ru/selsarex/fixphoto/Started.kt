package ru.selsarex.fixphoto

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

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
