// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served): registers an app-wide RequestObserverDelegate.
package net.gotev.uploadservice.observer.request

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Creating it registers [delegate] for every upload of the process from then on; the delegate
 * gets [application] as its context.
 */
class GlobalRequestObserver(
    internal val application: Application,
    internal val delegate: RequestObserverDelegate
) {
    init {
        // Observers of an earlier Application instance (only under tests, which start one per
        // test) no longer apply.
        registered.removeAll { it.application !== application }
        registered.add(this)
    }

    internal companion object {
        val registered = CopyOnWriteArrayList<GlobalRequestObserver>()
    }
}
