/*
 * Describes one issuer-signed data element by its digest id, random bytes, element id and value.
 */
package app.mdoc

import app.crypto.DigestId
import values.ByteArrayWrapper

data class IssuerSignedItem(
    val digestId: DigestId,
    private val randomWrapper: ByteArrayWrapper,
    val elementId: DataElementId,
    val elementValue: ElementValue,
) {
    /**
     * Takes a plain random ByteArray and wraps it before the primary constructor. The wrapper
     * property is private, so it cannot be read outside the class.
     */
    constructor(
        digestId: DigestId,
        random: ByteArray,
        elementId: DataElementId,
        elementValue: ElementValue,
    ) : this(
        digestId = digestId,
        randomWrapper = ByteArrayWrapper(random),
        elementId = elementId,
        elementValue = elementValue,
    )
}
