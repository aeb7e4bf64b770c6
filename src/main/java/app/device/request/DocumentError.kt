/*
 * Pairs a document type with the response code given for it.
 */
package app.device.request

import app.mdoc.DocumentType
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.ResponseCode

data class DocumentError(
    val documentType: DocumentType,
    val errorCode: ResponseCode
)
