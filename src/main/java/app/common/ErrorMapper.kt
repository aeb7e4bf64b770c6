package app.common

import app.errorreporting.ErrorCapture
import app.tallarex.ErrorJsonEncoder
import app.tallarex.PromiseError
import app.tallarex.TallaRexMapper
import errors.ExceptionMessages

/**
 * What a failed job's promise is rejected with: React Native's (code, message) pair. The bridge
 * (Java) reads them as code() and message().
 */
class ErrorInfo(
    @get:JvmName("code") val code: String,
    @get:JvmName("message") val message: String,
)

/**
 * Maps a failed job's throwable to what JS receives, from the error pieces of app/tallarex and
 * app/errorreporting.
 */
object ErrorMapper {

    /** The error code of the failure, the same one TallaRexMapper writes into the error data. */
    class ErrorClass(val code: Int)

    fun classify(throwable: Throwable): ErrorClass = ErrorClass(ExceptionMessages.errorCode(throwable))

    /**
     * Reports the failure once (Sentry tags and local log, ErrorCapture) and rejects with the code as
     * text and, as message, the PromiseError JSON {type, code, apiCode, identifier, message, meta},
     * whose identifier is the id of that report.
     */
    fun toErrorInfo(throwable: Throwable, code: Int): ErrorInfo {
        val errorId = ErrorCapture.capture(throwable).errorId
        val error = PromiseError(TallaRexMapper.toTallaRexDelegate(throwable, errorId))
        return ErrorInfo(code.toString(), ErrorJsonEncoder.instance.encodeToString(error))
    }
}
