/*
 * Starts the app: builds the object graph, initialises Firebase and the upload library, and hooks
 * the upload observer into upload requests for the life of the process.
 */
package ru.selsarex.fixphoto

import android.app.Application
import android.content.pm.ApplicationInfo
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import net.gotev.uploadservice.UploadServiceConfig
import net.gotev.uploadservice.observer.request.GlobalRequestObserver
import ru.selsarex.fixphoto.photo.SingleNotificationHandler
import ru.selsarex.fixphoto.util.createNotificationChannel

class FixPhotoApplication : Application() {

    /** The app's objects (see AppGraph), made when the process starts. */
    lateinit var graph: AppGraph
        private set

    override fun onCreate() {
        super.onCreate()
        // Must come first: the activities' view model factories and the observer registered below
        // all read graph.
        graph = AppGraph(this)

        // The options come from the google_app_id, google_api_key, ... string resources.
        FirebaseApp.initializeApp(this)

        createNotificationChannel()
        // The upload library logs in debug mode only when the installed build is debuggable.
        UploadServiceConfig.initialize(
            context = this,
            defaultNotificationChannel = getString(R.string.notifications_notification_push_channel_id),
            debug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        )
        UploadServiceConfig.notificationHandlerFactory = { service -> SingleNotificationHandler(service) }
        // Registered against the application context, so it hears upload results for the life of
        // the process.
        GlobalRequestObserver(this, graph.globalUploadObserver.get())
    }

    companion object {
        /** Outlives every screen: upload results are stored from here. */
        val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
