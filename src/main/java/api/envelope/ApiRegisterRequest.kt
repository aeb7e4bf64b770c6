package api.envelope

import app.http.ApplicationInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Api register device request data object
 */
@Serializable
@SerialName("com.example.device.data.api.model.ApiRegisterRequest")
data class ApiRegisterRequest(
        /** Protocol version. */
        @SerialName("ProtocolVersion")
        private val protocolVersion: String,
        /** Identity information */
        @SerialName("Application")
        private val applicationInfo: ApplicationInfo,
        /** Access token. */
        @SerialName("AccessToken")
        private val accessToken: String,
        /** Registration public key. */
        @SerialName("ApplicationPublicKey")
        private val registrationPublicKey: String,
)
