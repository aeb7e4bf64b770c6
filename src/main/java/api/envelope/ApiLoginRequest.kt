package api.envelope

import app.http.ApplicationInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Api login requests.
 */
@Serializable
@SerialName("com.example.device.data.api.model.ApiLoginRequest")
data class ApiLoginRequest(
        /** Protocol version. */
        @SerialName("ProtocolVersion")
        private val protocolVersion: String,
        /** Identifying information about the application. */
        @SerialName("Application")
        private val applicationInfo: ApplicationInfo,
        /** Account credentials. */
        @SerialName("Credentials")
        private val credentials: Credentials,
        /** Session id. */
        @SerialName("SessionId")
        private val sessionId: String,
        /** Request signature. */
        @SerialName("Signature")
        private val signature: String,
) {
        /** Login credentials. */
        @Serializable
        @SerialName("com.example.device.data.api.model.ApiLoginRequest.Credentials")
        data class Credentials(
                /** Application id. */
                @SerialName("ApplicationId")
                private val applicationId: String,
                /** One-time password. */
                @SerialName("Otp")
                private val otp: String,
                /** Partition ID. */
                @SerialName("PartitionId")
                private val partitionId: Int,
        )

        /** Provide read-only access to session ID field. */
        fun getSessionId(): String = sessionId
}
