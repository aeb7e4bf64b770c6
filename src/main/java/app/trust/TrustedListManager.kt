package app.trust

/**
 * Entry points for changing trust configuration, refreshing the trusted list and receiving errors.
 * Kotlin callers (AppConfigRepository, CommonFacade) call these from coroutines, so the members are
 * suspend functions; the Java implementation takes the Continuation explicitly.
 */
interface TrustedListManager {

    suspend fun updateConfig(config: TrustedListConfig)

    suspend fun refresh()
    fun setErrorLogger(errorHandler: ErrorHandler)
}
