package cose

/**
 * A decoded COSE_Key: the curve key (curve id plus its key parameters) that CoseKeyCodec reads
 * from and writes to [CoseKeyCbor].
 */
data class KeyLocation(val key: CoseCurveKey)
