// Stand-in for Firebase Cloud Messaging's token service, which is out of reach here: FirebaseMessaging
// hands out a fixed push token. Shared by the tests and the start command.
package stubs.device

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = FirebaseMessaging::class, isInAndroidSdk = false)
class ShadowFirebaseMessaging {
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(TOKEN)

    companion object {
        const val TOKEN = "push-token-of-this-device"

        /** The class to list in @Config(instrumentedPackages = ...). */
        const val FIREBASE_MESSAGING = "com.google.firebase.messaging.FirebaseMessaging"
    }
}
