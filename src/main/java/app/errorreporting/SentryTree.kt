/*
 * Turns Timber log calls into Sentry breadcrumbs. log maps the Android priority to a Sentry level
 * and drops anything that maps to DEBUG. logToSentry then builds the breadcrumb and hands it to
 * the injected callback.
 */
package app.errorreporting

import android.util.Log
import io.sentry.Breadcrumb
import io.sentry.SentryLevel
import timber.log.Timber

internal class SentryTree(
    private val sentryBreadcrumbsLogger: BreadcrumbCallback = BreadcrumbAdder(),
) : Timber.Tree() {

    private fun logToSentry(level: SentryLevel, message: String, tag: String?) {
        // A null or blank tag gives the category "Timber", and the tag "Net" gives "Timber:Net".
        val extra = tag?.takeUnless { it.isBlank() }?.let { ":$it" } ?: ""
        val event = Breadcrumb().apply {
            setMessage(message)
            setLevel(level)
            setCategory("Timber$extra")
        }
        sentryBreadcrumbsLogger.onBreadcrumb(event)
    }

    /**
     * VERBOSE, DEBUG and unknown priorities fall to DEBUG, so log never forwards them.
     */
    private fun Int.toSentryLevel(): SentryLevel = when (this) {
        Log.INFO -> SentryLevel.INFO
        Log.WARN -> SentryLevel.WARNING
        Log.ERROR -> SentryLevel.ERROR
        Log.ASSERT -> SentryLevel.FATAL
        else -> SentryLevel.DEBUG
    }

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        val level = priority.toSentryLevel()
        if (level != SentryLevel.DEBUG) {
            logToSentry(level, message, tag)
        }
    }
}
