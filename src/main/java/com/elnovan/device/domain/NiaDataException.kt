/*
 * Nia failure tied to one request, with value equality: two instances with the same error code and
 * request id are equal and hash alike.
 */
package com.elnovan.device.domain

import app.json2.RequestId
import java.util.UUID

class NiaDataException(
    override val errorCode: Int,
    private val requestId: UUID,
) : NiaException() {
    override fun getUuid() = requestId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NiaDataException) return false
        if (errorCode != other.errorCode) return false
        return requestId == other.requestId
    }

    /**
     * Mixes both fields with the usual 31 multiplier, so equal instances hash equally.
     */
    override fun hashCode(): Int {
        var result = errorCode.hashCode()
        result = 31 * result + requestId.hashCode()
        return result
    }

    /**
     * The request id is printed through RequestId, not as a bare UUID.
     */
    override fun toString(): String = "NiaDataException(errorCode=$errorCode, requestId=${RequestId(requestId)})"
}
