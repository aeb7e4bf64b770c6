package safecall

import android.content.Intent

/**
 * Starts an intent for a result through the host's current activity; the result comes back to the
 * module's activity listener (ReaderModule's request code), not here.
 */
class IntentResultListener(private val startActivityForResult: (Intent) -> Unit) {

    fun launch(intent: Intent) {
        startActivityForResult(intent)
    }
}
