package app.errorreporting

/**
 * A data class, so copies with the same error id compare equal. The id is the plain string that
 * ErrorId's helpers check (ErrorId stands for a value class over String).
 */
internal data class LoggedMetadata(
    val errorId: String,
)
