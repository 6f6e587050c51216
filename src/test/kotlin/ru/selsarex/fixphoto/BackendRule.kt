package ru.selsarex.fixphoto

import java.net.URI
import org.junit.rules.ExternalResource
import stubs.backend.Backend

/**
 * Starts a fresh backend stand-in for each test at the address the app is pointed at: the
 * fixphoto.server property, which the pom sets to a free local port before the application starts.
 * Give it the lowest rule order.
 */
class BackendRule(pageSize: Int = 10) : ExternalResource() {
    val backend = Backend(pageSize, URI(System.getProperty("fixphoto.server")).port)

    override fun before() {
        backend.start()
    }

    override fun after() {
        backend.shutdown()
    }
}
