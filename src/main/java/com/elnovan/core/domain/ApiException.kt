/*
 * Sealed base for API failures that reports its request id through getUuid.
 */
package com.elnovan.core.domain

import app.json2.UuidProvider
import java.util.UUID

sealed class ApiException(
    private val requestId: UUID,
    cause: Throwable?,
) : Exception(cause),
    UuidProvider {
    override fun getUuid() = requestId
}
