/*
 * Holds a document type together with its issuer-signed data, the input that
 * IssuerAuthValidator.process checks.
 */
package app.handover.session

import app.mdoc.DocumentType as DocType
import app.mdoc.IssuerSigned

data class IssuerDataAuthDocument(
    val documentType: DocType,
    val issuerSigned: IssuerSigned
)
