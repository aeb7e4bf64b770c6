package remoteflow

import oauth.ClientId
import oauth.RedirectUri

/**
 * Every field is required and non-null.
 */
data class RemoteFlowRequestMetadata(
    val state: State,
    val nonce: Nonce,
    val subjectName: SubjectName,
    val clientId: ClientId,
    val redirectUri: RedirectUri,
    val requestedDeviceInfo: KeyLocation,
)
