package app.document

/**
 * Wraps a failed credential request for error reporting, so reports show where it came from.
 */
class DocumentException(cause: Throwable) : Exception(cause.message, cause)
