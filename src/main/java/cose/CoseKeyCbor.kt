package cose

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection

/**
 * A COSE_Key still in its encoded form, as it travels in the engagement, the session
 * establishment and the MSO; CoseKeyCodec turns it into a [KeyLocation] and back.
 */
data class CoseKeyCbor(val value: CborCollection.CborMap)
