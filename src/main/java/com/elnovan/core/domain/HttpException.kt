/*
 * Carries the status code as errorCode plus the raw body, and joins both with the request id into
 * message.
 */
package com.elnovan.core.domain

import app.json2.ErrorCodeProvider
import java.util.UUID

open class HttpException(
    override val errorCode: Int,
    private val bodyAsText: String,
    requestId: UUID,
    cause: Throwable?,
) : ApiException(requestId, cause),
    ErrorCodeProvider {
    override val message: String? = "statusCode=$errorCode, body=$bodyAsText, requestId=$requestId"
}
