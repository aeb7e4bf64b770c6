package app.mdoc

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection

/**
 * One issuer-signed item as it came in: the inner map of its tag-24 byte string. The codec keeps
 * it undecoded so the share file writes back the very bytes the issuer's digest covers;
 * [ElementKeyResolver] decodes it into an [IssuerSignedItem] where the values are needed.
 */
data class IssuerSignedItemBytes(val value: CborCollection.CborMap) {
    /** The IssuerSignedItemBytes form (#6.24(bstr)), the input of the MSO value digest. */
    val encodedValue: ByteArray
        get() = value.encoded
}
