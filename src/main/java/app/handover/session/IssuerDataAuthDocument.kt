package app.handover.session

import app.mdoc.DocumentType as DocType
import app.mdoc.IssuerSigned

internal data class IssuerDataAuthDocument(
    val documentType: DocType,
    val issuerSigned: IssuerSigned
)
