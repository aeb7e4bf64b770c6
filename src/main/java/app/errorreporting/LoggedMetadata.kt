package app.errorreporting

/**
 * A data class, so copies with the same ErrorId compare equal.
 */
internal data class LoggedMetadata(
    val errorId: ErrorId,
)
