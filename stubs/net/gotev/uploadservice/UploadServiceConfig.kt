// Stand-in for the unserved v4 API of net.gotev:uploadservice (only 3.x, a different API, is
// served): the process-wide settings of the upload stand-in.
package net.gotev.uploadservice

import android.content.Context
import net.gotev.uploadservice.observer.task.AbstractSingleNotificationHandler
import okhttp3.OkHttpClient

object UploadServiceConfig {
    @Volatile
    internal var context: Context? = null
        private set

    /** The channel the uploads notification is posted on; the app creates the channel itself. */
    @Volatile
    var defaultNotificationChannel: String? = null
        private set

    @Volatile
    var isDebug: Boolean = false
        private set

    /** Builds the handler of the uploads notification; with none, no notification is shown. */
    @Volatile
    var notificationHandlerFactory: ((UploadService) -> AbstractSingleNotificationHandler)? = null

    /** Sends the uploads; may be replaced, e.g. to route them to a local server. */
    @Volatile
    var httpClient: OkHttpClient = OkHttpClient()

    fun initialize(context: Context, defaultNotificationChannel: String, debug: Boolean) {
        this.context = context.applicationContext
        this.defaultNotificationChannel = defaultNotificationChannel
        isDebug = debug
    }
}
