package app.diagnostics

import io.sentry.Sentry

/** Where the ElnoVan promise bridge reports a failed call, with tags such as its request id. */
interface ErrorReporter {
    fun report(e: Throwable, tags: Map<String, String>)
}

/** Reports to Sentry, each failure with its tags in a scope of its own. Without a Sentry DSN this is a no-op. */
class ErrorMapper : ErrorReporter {
    override fun report(e: Throwable, tags: Map<String, String>) {
        Sentry.withScope { scope ->
            tags.forEach { (key, value) -> scope.setTag(key, value) }
            Sentry.captureException(e)
        }
    }
}
