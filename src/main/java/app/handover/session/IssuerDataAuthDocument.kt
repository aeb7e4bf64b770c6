package app.handover.session

import app.mdoc.DocType
import app.mdoc.IssuerSigned

internal data class IssuerDataAuthDocument(
    val documentType: DocType,
    val issuerSigned: IssuerSigned
)
