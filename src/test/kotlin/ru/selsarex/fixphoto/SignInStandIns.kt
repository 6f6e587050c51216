package ru.selsarex.fixphoto

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Toast
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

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

/** Firebase's servers are out of reach here: FirebaseMessaging hands out a fixed push token. */
@Implements(value = FirebaseMessaging::class, isInAndroidSdk = false)
class ShadowFirebaseMessaging {
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(TOKEN)

    companion object {
        const val TOKEN = "push-token-of-this-device"
    }
}

/**
 * On a device a screen's side effects are collected on the main thread. Compose UI test 1.9 runs
 * effects on an UnconfinedTestDispatcher, so a side effect that a view model posts from an IO
 * thread is collected on that thread, and a Toast made there finds no Looper: here such a toast
 * uses the main Looper, as it would have on a device.
 */
@Implements(Toast::class)
class ShadowToastFromAnyThread : ShadowToast() {
    @Implementation
    protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
}
