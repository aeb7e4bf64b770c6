/*
 * Immutable value holding the session transcript, document type and device namespaces, with
 * equals, hashCode and toString derived from exactly those three fields.
 */
package deviceauth

import app.device.request.DeviceNamespacesCbor
import app.mdoc.DocumentType

/**
 * Device (holder) Authentication.
 *
 * @property sessionTranscript The Session Transcript
 * @property documentType The document type
 * @property deviceNamespaces The namespaces declared for the device
 */
class DeviceAuthentication(
    val sessionTranscript: SessionTranscriptCbor,
    val documentType: DocumentType,
    val deviceNamespaces: DeviceNamespacesCbor
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceAuthentication) return false

        if (sessionTranscript != other.sessionTranscript) return false
        if (documentType != other.documentType) return false
        if (deviceNamespaces != other.deviceNamespaces) return false

        return true
    }

    /**
     * Folds the field hashes in declaration order with multiplier 31, consistent with equals; a
     * field added to equals must also be added here.
     */
    override fun hashCode(): Int {
        var result = sessionTranscript.hashCode()
        result = 31 * result + documentType.hashCode()
        result = 31 * result + deviceNamespaces.hashCode()
        return result
    }

    override fun toString(): String {
        return "DeviceAuthentication(sessionTranscript=$sessionTranscript, documentType=$documentType, deviceNamespaces=$deviceNamespaces)"
    }

}
