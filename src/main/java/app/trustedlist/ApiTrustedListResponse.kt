/*
 * Models the trusted-list JSON payload: issuer certificates, proximity-flow and remote-flow reader
 * certificates, and remote readers' client id and redirect URIs, mapped from snake_case keys by
 * kotlinx.serialization.
 */
package app.trustedlist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every list and field is nullable, so consumers must handle null as well as empty values.
 */
@Serializable
data class ApiTrustedListResponse(
    @SerialName("eaa_issuers")
    val eaaIssuers: List<EaaIssuer>?,
    @SerialName("proximity_flow_readers")
    val deviceRetrievalReaders: List<DeviceRetrievalReader>?,
    @SerialName("remote_flow_readers")
    val remoteFlowReaders: List<RemoteFlowReader>?,
) {
    @Serializable
    data class EaaIssuer(
        val certificates: List<String>?,
    )

    @Serializable
    data class DeviceRetrievalReader(
        val certificates: List<String>?,
    )

    @Serializable
    data class RemoteFlowReader(
        val certificates: List<String>?,
        @SerialName("client_id")
        val clientId: String?,
        @SerialName("redirect_uri")
        val redirectUris: List<String>?,
    )
}
