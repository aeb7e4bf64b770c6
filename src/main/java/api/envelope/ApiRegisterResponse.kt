package api.envelope

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiRegisterResponse(
    @SerialName("ErrorCode")
    override val errorCode: Int,
    @SerialName("ApplicationId")
    private val applicationId: String?,
    @SerialName("PartitionId")
    private val partitionId: Int?,
    @SerialName("OtpSecret")
    private val otpSecret: String?
): ApiResponse() {
    /**
     * Built only when all three fields arrived.
     */
    data class Success(
        val applicationId: String,
        val partitionId: Int,
        val otpSecret: String
    )

    // A missing field is reported through the base class, which never returns.
    override fun toDomain() =
        Success(
            applicationId ?: missingField("ApplicationId"),
            partitionId ?: missingField("PartitionId"),
            otpSecret ?: missingField("OtpSecret")
        )
}
