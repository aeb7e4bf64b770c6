/*
 * Checks one document's MAC-based device authentication and the device's authority over the
 * elements it signed. The document's issuer-signed mobile security object gives the device key and
 * its key authorizations. An EMac key is then derived from the reader's ephemeral private key,
 * that device key and the transcript. A MAC is computed over DeviceAuthentication and compared
 * with the received tag. After that, every device-signed element not covered by the authorizations
 * is gathered. A mismatch throws MacIncorrectException, and any uncovered element throws
 * UnauthorizedElementsException; both carry the document type.
 */
package app.handover.session

import app.crypto.MacOutput as MacTag
import app.device.request.DeviceNamespace
import app.device.request.DeviceNamespacesCodec
import app.device.request.DeviceSignedItem
import app.mdoc.DataElementId
import app.mdoc.MdocDecoder
import app.mdoc.MobileSecurityObject.MobileSecurityObjectV10
import app.mdoc.MobileSecurityObject.MobileSecurityObjectV10.AuthorizedDataElements
import app.mdoc.MobileSecurityObject.MobileSecurityObjectV10.DeviceKeyInfo
import app.mdoc.MobileSecurityObject.MobileSecurityObjectV10.KeyAuthorizations
import app.mdoc.NamespaceValue
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.AuthenticationMessage
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.DeviceResponse
import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.MacIncorrectException
import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.UnauthorizedElementsException
import deviceauth.DeviceAuthentication
import deviceauth.DeviceKey
import deviceauth.DeviceMacFactory
import deviceauth.EMacKey
import deviceauth.EMacKeyDeriver
import deviceauth.EReaderKey
import deviceauth.KeyProvider
import deviceauth.SessionTranscriptCbor

/**
 * One instance handles a single document and its MAC message; authenticateDocument is the entry
 * point.
 */
internal class DeviceAuthHandler(
    private val eReaderKeyPrivate: KeyProvider<EReaderKey>,
    private val sessionTranscript: SessionTranscriptCbor,
    private val macAuth: AuthenticationMessage.Mac,
    private val document: DeviceResponse.V10Response.Document
) {

    /**
     * The authorization check runs only after the MAC matches, so unauthorized elements are
     * reported only for a document whose MAC checked out.
     */
    suspend fun authenticateDocument() {
        val issuerSigned = document.issuerSigned
        val deviceKeyInfo = decodeResponse(issuerSigned.issuerAuth.mobileSecurityObject.value)
        val deviceKey = deviceKeyInfo.deviceKey
        val deviceAuth = performDeviceAuth(deviceKey)
        verifyMac(deviceAuth)
        checkUnauthorized(deviceKeyInfo.keyAuthorizations)
    }

    private fun checkUnauthorized(keyAuthorizations: KeyAuthorizations?) {
        // The namespaces are decoded here only for the authorization check; the MAC uses the raw
        // encoded namespaces.
        val deviceNamespaces = DeviceNamespacesCodec.decodeDeviceNamespaces(document.deviceSigned.namespaces)
        val unauthorized = filterElements(deviceNamespaces.deviceNamespaces, keyAuthorizations)
        if (unauthorized.isNotEmpty()) {
            throw UnauthorizedElementsException(unauthorized, document.documentType.value)
        }
    }

    private fun verifyMac(deviceAuth: MacTag) {
        // The received tag is compared with the locally computed tag by value.
        if (!macAuth.tag.bytes.contentEquals(deviceAuth.bytes)) {
            throw MacIncorrectException(document.documentType.value)
        }
    }

    private suspend fun performDeviceAuth(deviceKey: DeviceKey): MacTag {
        val eDeviceKey = fetchSessionKeys(deviceKey)
        val deviceAuth = DeviceAuthentication(
            sessionTranscript,
            document.documentType,
            document.deviceSigned.namespaces
        )
        // The protected headers are taken from the received MAC message, so the local tag is
        // computed under the headers the device declared.
        return DeviceMacFactory.instance.computeEMac(
            eDeviceKey,
            deviceAuth,
            macAuth.protectedHeaders
        )
    }

    /**
     * The when has one branch, for MobileSecurityObjectV10, and the device key info is read from
     * that version.
     */
    private fun decodeResponse(map: CborCollection.CborMap): DeviceKeyInfo =
        when (val mso = MdocDecoder.INSTANCE.decode(map)) {
            is MobileSecurityObjectV10 -> mso.deviceKeyInfo
        }

    // Collects the namespaces and elements that the key authorizations do not cover
    private fun filterElements(
        namespaces: List<DeviceNamespace>,
        keyAuthorizations: KeyAuthorizations?
    ): List<DeviceNamespace> = namespaces.mapNotNull { deviceNamespace ->
        if (deviceNamespace.isRequested(keyAuthorizations?.authorizedNamespaces)) {
            // A namespace listed as wholly authorized contributes nothing, whatever elements it
            // holds.
            null
        } else {
            // Otherwise the element-level authorizations decide; the result is null when every
            // item is covered.
            deviceNamespace.filterNamespace(keyAuthorizations?.authorizedDataElements)
        }
    }

    private fun DeviceNamespace.filterNamespace(
        authorizedDataElements: List<AuthorizedDataElements>?
    ): DeviceNamespace? {
        // Only the first entry for this namespace is used; later entries with the same namespace
        // value are ignored.
        val namespace = authorizedDataElements?.firstOrNull { entry ->
            entry.namespaceValue == this.value
        }

        // With no element-level entry for this namespace, or with no authorizations at all, the
        // whole namespace comes back unchanged as unauthorized.
        return if (namespace != null) filterEntries(namespace.dataElementIds) else this
    }

    private fun DeviceNamespace.filterEntries(allowedElements: List<DataElementId>): DeviceNamespace? {
        // The kept entries are the items missing from the allowed list, meaning the unauthorized
        // ones in this namespace.
        val filteredEntries = deviceSignedItems.keepAllowed(allowedElements)

        return if (filteredEntries.isNotEmpty()) {
            DeviceNamespace(this.value, filteredEntries)
        } else {
            // Every item was authorized, so the namespace is dropped from the result.
            null
        }
    }

    /**
     * Null authorizations become an empty list, so no namespace counts as wholly authorized.
     */
    private fun DeviceNamespace.isRequested(authorizedNamespaces: List<NamespaceValue>?): Boolean =
        (authorizedNamespaces ?: emptyList())
            .any { requestedNamespace ->
                this.value == requestedNamespace
            }

    // Keeps the items whose element id is not among the given ones
    private fun List<DeviceSignedItem>.keepAllowed(allowedElements: List<DataElementId>): List<DeviceSignedItem> =
        filter { entry ->
            allowedElements.isAllowed(entry)
        }

    /**
     * This returns true when no id matches the item. For example, with allowed ids [a, b] and
     * items [a, c], only c is kept, and the namespace is reported with c.
     */
    private fun List<DataElementId>.isAllowed(entry: DeviceSignedItem): Boolean = none { id ->
        id == entry.elementId
    }

    /**
     * The key is derived locally from the reader's ephemeral private key, the device's public key
     * and the transcript.
     */
    private suspend fun fetchSessionKeys(deviceKey: DeviceKey): EMacKey =
        EMacKeyDeriver.deriveEMacKeyFromLocal(eReaderKeyPrivate, deviceKey, sessionTranscript)
}
