/*
 * Groups six values of one remote-flow request into an immutable data class, so equality and copy
 * cover all of them.
 */
package remoteflow

import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri

data class RemoteFlowRequestMetadata(
    val state: State,
    val nonce: Nonce,
    val subjectName: SubjectName,
    val clientId: RemoteFlowReaderClientId,
    val redirectUri: RemoteFlowReaderRedirectUri,
    val requestedDeviceInfo: KeyLocation,
)
