/*
 * Receives Firebase Cloud Messaging callbacks. When Firebase issues a new token, the service sends
 * it to the backend through UserService.device on a background coroutine. Incoming messages are
 * only logged and then handed to the superclass.
 */
package ru.selsarex.fixphoto.messaging

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import ru.selsarex.fixphoto.FixPhotoApplication
import ru.selsarex.fixphoto.model.user.AddDevice
import ru.selsarex.fixphoto.service.UserService

@AndroidEntryPoint
class PushListenerService : FirebaseMessagingService() {
    @Inject
    lateinit var userService: UserService

    /**
     * A SupervisorJob stops one failed device registration from cancelling the scope, so later
     * tokens can still be sent.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * userService is filled from the application's graph before super.onCreate, so it is set
     * before any callback uses it.
     */
    override fun onCreate() {
        (application as FixPhotoApplication).graph.injectPushListenerService(this)
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        Log.d("TAG", "Refreshed token")
        // The network call runs on the IO dispatcher, away from the callback thread, and its
        // response is ignored.
        scope.launch {
            userService.device(AddDevice(token))
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.d("TAG", "Message: $message")
        super.onMessageReceived(message)
    }
}
