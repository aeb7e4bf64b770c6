/*
 * Mdoc authentication error that lists, for each namespace, the element identifiers found without
 * authorization, together with the document type. The message is built once, when the exception is
 * constructed. Each namespace is rendered by describeNamespace, which in turn reads each item's
 * identifier through elementIdentifier.
 */
package cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto

import app.device.request.DeviceNamespace
import app.device.request.DeviceSignedItem

class UnauthorizedElementsException(
    private val namespacesWithElements: List<DeviceNamespace>,
    documentType: String
) : MdocAuthException() {
    override val message: String = buildString {
        append("Unauthorized elements present during mdoc auth")
        append(" for docType=")
        append(documentType)
        append(": [")
        // joinToString's default ", " separator applies at both levels, so one namespace ns
        // holding elements a and b gives [{namespace=ns, elements=[a, b]}], and an empty list
        // gives [].
        append(namespacesWithElements.joinToString { describeNamespace(it) })
        append("]")
    }

    companion object {
        private fun describeNamespace(namespace: DeviceNamespace) = buildString {
            val elementIds = namespace.deviceSignedItems.joinToString {
                elementIdentifier(it)
            }

            append("{namespace=")
            append(namespace.value)
            append(", ")
            append("elements=[")
            append(elementIds)
            append("]}")
        }

        private fun elementIdentifier(it: DeviceSignedItem) = it.elementId.value
    }
}
