/*
 * Models a version 1.0 mdoc device request as nested data classes: the request lists document
 * requests, an items request names a document type and its namespaces, and each namespace lists
 * data elements with their retain flags.
 */
package app.device.request

import app.mdoc.DataElementId
import app.mdoc.DocumentType
import version.MdocVersion
import app.mdoc.NamespaceValue
import version.SemanticVersion

interface DeviceRequest {

    enum class RequestVersion(override val version: SemanticVersion) : MdocVersion {
        V10(SemanticVersion(major = 1, minor = 0));

        companion object Defaults
    }

    data class DeviceRequestV10(val documentRequests: List<DocumentRequest>) : DeviceRequest {
        /**
         * Declared in the body rather than the constructor, so it is left out of equals, hashCode
         * and copy.
         */
        val version: RequestVersion = RequestVersion.V10

        override fun toString(): String = "V10(documentRequests=$documentRequests)"

        // intentToRetain is the plain CBOR bool of the request.
        data class DataElement(val id: DataElementId, val intentToRetain: Boolean)

        data class ItemsRequest(val documentType: DocumentType, val namespaces: List<Namespace>)

        data class Namespace(val value: NamespaceValue, val dataElements: List<DataElement>)

        data class DocumentRequest(val itemsRequest: ItemsRequestCbor, val belraRo: BelraRo?)

    }
}
