package api.envelope

import app.auth.NiaToken
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Api login response.
 */
@Serializable
@SerialName("com.example.device.data.api.model.ApiLoginResponse")
data class ApiLoginResponse(
        @SerialName("ErrorCode")
        private val errorCode: Int,
        @SerialName("InResponseTo")
        private val sessionId: String?,
        @SerialName("AccessToken")
        private val niaToken: String?,
) : ApiResponse<ApiLoginResponse.Success>() {

        /**
         * Response model with non-null properties.
         *
         * @property sessionId Session id.
         * @property niaToken Access token issued to the client.
         */
        data class Success(private val sessionId: String, private val niaToken: NiaToken) {
                /** Provide access to session ID. */
                fun getSessionId(): String = sessionId

                /** Provide access to NIA Token value. */
                fun getNiaToken(): NiaToken = niaToken
        }

        /**
         * Returns ErrorCode exactly as received; this class does not interpret it.
         */
        override fun getErrorCode(): Int = errorCode

        /**
         * A null InResponseTo becomes an empty session id here, while a null AccessToken goes to
         * attributeMissing with its serialized name, so only the token is treated as required.
         */
        override fun getResult() =
                Success(
                        this.sessionId.orEmpty(),
                        NiaToken.create(this.niaToken ?: attributeMissing("AccessToken")),
                )
}
