/*
 * Nia envelope failure tied to one request, with value equality over error code and request id, so
 * matching instances compare and hash alike.
 */
package com.elnovan.device.domain

import app.json2.RequestId
import java.util.UUID

class NiaEnvelopeException(
    override val errorCode: Int,
    private val requestId: UUID,
) : NiaException() {
    override fun getUuid() = requestId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NiaEnvelopeException) return false
        if (errorCode != other.errorCode) return false
        return requestId == other.requestId
    }

    /**
     * Uses the same two fields as equals, combined with 31, keeping the hash contract.
     */
    override fun hashCode(): Int {
        var result = errorCode.hashCode()
        result = 31 * result + requestId.hashCode()
        return result
    }

    /**
     * Shows the request id wrapped in RequestId.
     */
    override fun toString(): String = "NiaEnvelopeException(errorCode=$errorCode, requestId=${RequestId(requestId)})"
}
