package errors

/**
 * The module's numeric error code (5xxx general, 6xxx network, 7xxx security, 8xxx BLE, or the HTTP
 * status of a backend error), the code JS receives.
 */
data class ErrorCode(val value: Int)

/** Older name of the same code, used by the registration and reader-auth exceptions. */
typealias ApiErrorCodes = ErrorCode

/**
 * The backend's own error identifier (e.g. "invalid_proof"), passed to JS next to the numeric code.
 */
data class ApiErrorCode(val code: String)

/**
 * Names the backend error identifiers; the identifier text is the key JS sees.
 */
object ErrorKeys {
    fun key(id: String): String = id
}
