// Stand-in for the device's main-thread toasts (a shim of Robolectric's ShadowToast), shared by the
// tests and the start command. On a device a screen's side effects are collected on the main thread.
// Compose UI test runs effects on an UnconfinedTestDispatcher, so a side effect that a view model
// posts from an IO thread is collected on that thread, and a Toast made there finds no Looper: here
// such a toast uses the main Looper, as it would have on a device.
package stubs.device

import android.os.Looper
import android.widget.Toast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

@Implements(Toast::class)
class ShadowToastFromAnyThread : ShadowToast() {
    @Implementation
    protected fun getLooper(looper: Looper?): Looper = looper ?: Looper.myLooper() ?: Looper.getMainLooper()
}
