/*
 * Deserializes a registration reply whose fields may all be absent on the wire and, through the
 * ApiResponse base, exposes its error code plus a Success whose three values are non-null.
 */
package api.envelope

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiRegisterResponse(
    @SerialName("ErrorCode")
    private val errorCode: Int,
    @SerialName("ApplicationId")
    private val applicationId: String?,
    @SerialName("PartitionId")
    private val partitionId: Int?,
    @SerialName("OtpSecret")
    private val otpSecret: String?
): ApiResponse<ApiRegisterResponse.Success>() {
    /**
     * Non-null view of the reply, built only by getResult once each wire field has been found
     * present.
     */
    data class Success(
        val applicationId: String,
        val partitionId: Int,
        val otpSecret: String
    )

    override fun getErrorCode(): Int = errorCode

    // A missing field is reported through the base class, which never returns.
    override fun getResult() =
        Success(
            applicationId ?: attributeMissing("ApplicationId"),
            partitionId ?: attributeMissing("PartitionId"),
            otpSecret ?: attributeMissing("OtpSecret")
        )
}
