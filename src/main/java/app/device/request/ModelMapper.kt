package app.device.request

import app.options.DocumentRequest
import app.options.ServiceOptions

/**
 * Between the ISO 18013-5 ItemsRequest and the app's DocumentRequest: the two carry the same
 * document type, namespaces, element ids and intent-to-retain flags, in the same order.
 */
object ModelMapper {

    // Holder side: what the reader asked for, as the app shows it to the user.
    fun toModelRequest(itemsRequest: DeviceRequest.DeviceRequestV10.ItemsRequest): DocumentRequest =
        DocumentRequest(
            documentType = itemsRequest.documentType,
            namespaces = itemsRequest.namespaces.map { ns ->
                DocumentRequest.Namespace(
                    value = ns.value,
                    dataElements = ns.dataElements.map { DocumentRequest.Element(it.id, it.intentToRetain) },
                )
            },
        )

    // Reader side: one ItemsRequest per requested document.
    fun toDeviceRequests(options: ServiceOptions): List<DeviceRequest.DeviceRequestV10.ItemsRequest> =
        options.documents.map { document ->
            DeviceRequest.DeviceRequestV10.ItemsRequest(
                documentType = document.documentType,
                namespaces = document.namespaces.map { ns ->
                    DeviceRequest.DeviceRequestV10.Namespace(
                        value = ns.value,
                        dataElements = ns.dataElements.map {
                            DeviceRequest.DeviceRequestV10.DataElement(it.id, it.intentToRetain)
                        },
                    )
                },
            )
        }
}
