package remoteflow

import app.options.ServiceOptions
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import document.ExtendedDocumentRequest

/** What the verifier decodes from the request JWT: the requested documents and the metadata. */
data class RemoteFlowSession(
    val deviceRequest: ServiceOptions,
    val metadata: RemoteFlowRequestMetadata,
)

/**
 * What the user is asked about (AUTHORIZATION_REQUEST_CHECK): each requested document with the
 * relying party as certifier, and the service counter position if one was asked for.
 */
data class RemoteFlowRequest(
    val documentRequests: List<ExtendedDocumentRequest>,
    val geolocation: KeyLocation.Coordinates?,
)

/** The response that goes to the redirect URI: the signed DeviceResponse and the device info. */
data class RemoteFlowResult(
    val metadata: RemoteFlowRequestMetadata,
    val deviceMessage: DeviceResponse,
    val deviceInfo: DeviceInfo,
)
