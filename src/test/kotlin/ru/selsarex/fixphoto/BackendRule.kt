package ru.selsarex.fixphoto

import org.junit.rules.ExternalResource
import stubs.backend.Backend

/**
 * Starts the backend stand-in on a free local port and points the app at it (fixphoto.server)
 * before the activity under test starts; give it the lowest rule order.
 */
class BackendRule(pageSize: Int = 10) : ExternalResource() {
    val backend = Backend(pageSize)

    override fun before() {
        System.setProperty("fixphoto.server", backend.start())
    }

    override fun after() {
        backend.shutdown()
        System.clearProperty("fixphoto.server")
    }
}
