/*
 * Decodes an envelope reply whose version, data and key may be absent and whose integer error code
 * marks failure. toResult turns a zero code into a Success and throws NiaEnvelopeException,
 * carrying the code and the caller's requestId, for any nonzero code.
 */
package api.envelope

import com.elnovan.device.domain.NiaEnvelopeException
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.elnovan.device.data.api.model.ApiEnvelopeResponse")
public data class ApiEnvelopeResponse(
    @SerialName("EnvelopeVersion") public val envelopeVersion: String?,
    @SerialName("Data") public val data: String?,
    @SerialName("Key") public val key: String?,
    @SerialName("ErrorCode") public val errorCode: Int
) {
  public data class Success(public val data: String, public val key: String)

  @Throws(NiaEnvelopeException::class)
  public fun toResult(requestId: UUID): Success {
    if (errorCode != 0) {
      throw NiaEnvelopeException(errorCode, requestId)
    } else {
      // An absent data or key becomes an empty string, so Success never holds null.
      return Success(data = data ?: "", key = key ?: "")
    }
  }
}
