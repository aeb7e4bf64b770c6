package app.network

import app.logging.Logger as AppLogger
import io.ktor.client.plugins.logging.Logger

/**
 * Sends Ktor's request and response log lines to the module's log.
 */
class HttpLogger : Logger {
    override fun log(message: String) {
        AppLogger.debug(message)
    }
}
