/*
 * Creates PushListenerService through Robolectric and feeds it a new push token, then a message.
 * It checks that the server recorded the token for the signed-in user and that a message line
 * reached the log. A token is stored first so the registration request is authorised.
 */
package ru.selsarex.fixphoto

import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ru.selsarex.fixphoto.messaging.PushListenerService

/** PushListenerService registers a new push token with the server and logs messages. */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {
    @get:Rule val server = BackendRule()

    @Test
    fun newTokenIsRegisteredAndMessageIsLogged() {
        val app = ApplicationProvider.getApplicationContext<FixPhotoApplication>()
        app.graph.authManager.get().saveAuthToken(server.backend.issueToken("ivanov"))
        // setupService creates the service and runs onCreate, as the system would before
        // delivering callbacks.
        val service = Robolectric.setupService(PushListenerService::class.java)

        service.onNewToken("new-push-token")
        // A ten-second deadline; the loop ends early once the server lists a token.
        val deadline = System.currentTimeMillis() + 10_000
        // The registration runs on the service's own IO scope: poll the server until it arrives.
        while (server.backend.deviceTokens("ivanov").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(listOf("new-push-token"), server.backend.deviceTokens("ivanov"))

        // A minimal message built from a bundle holding only a message id, which is enough to
        // produce the log line.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("google.message_id", "m-1") }))
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg.startsWith("Message: ") })
    }
}
