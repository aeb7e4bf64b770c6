package app.document

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection

/**
 * One stored or issued document as a CBOR map {"docType", "issuerSigned"}.
 */
@JvmInline
value class DocumentCbor(val value: CborCollection.CborMap)
