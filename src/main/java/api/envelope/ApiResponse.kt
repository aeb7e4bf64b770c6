package api.envelope

import com.elnovan.device.domain.NiaDataException
import java.util.UUID

public abstract class ApiResponse<T> {
  public companion object

  /**
   * Returns Nothing, so it can follow ?: when a required attribute is null.
   */
  protected fun attributeMissing(name: String): Nothing {
    throw IllegalStateException("Attribute $name must be present in the response")
  }

    protected abstract fun getErrorCode(): Int

    protected abstract fun getResult(): T

    /**
     * Unwrap the response.
     *
     * @throws NiaDataException When an API error code is present in the response.
     */
    @Throws(NiaDataException::class)
    public fun unwrap(requestId: UUID): T {
        // Any nonzero code throws with the request id, and only 0 reaches getResult().
        return if (getErrorCode() != 0) {
            throw NiaDataException(getErrorCode(), requestId)
        } else {
            getResult()
        }
    }

}
