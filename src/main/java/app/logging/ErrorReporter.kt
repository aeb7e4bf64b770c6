package app.logging

/**
 * The shared hand-off for errors that the library wants reported: one listener, set by
 * TrustedListManager.setErrorLogger, receives every throwable passed to [report]. With no listener
 * set, reports are dropped.
 */
object ErrorReporter {

    @Volatile
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun report(throwable: Throwable) {
        listener?.onError(throwable)
    }

    fun interface Listener {
        fun onError(throwable: Throwable)
    }
}
