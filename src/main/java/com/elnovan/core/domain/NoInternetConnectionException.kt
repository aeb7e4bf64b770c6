/*
 * API failure for a lost connection, keeping request id and cause.
 */
package com.elnovan.core.domain

import java.util.UUID

class NoInternetConnectionException(requestId: UUID, cause: Throwable?) : ApiException(requestId, cause)
