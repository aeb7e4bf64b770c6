/*
 * API failure type holding only a request id and cause.
 */
package com.elnovan.core.domain

import java.util.UUID

class UnexpectedException(requestId: UUID, cause: Throwable?) : ApiException(requestId, cause)
