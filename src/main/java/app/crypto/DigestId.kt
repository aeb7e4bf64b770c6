package app.crypto

/**
 * The digestID of an issuer-signed item: the key of its digest in the MSO's valueDigests and the
 * number the item carries, which ItemDigestValidator matches.
 */
data class DigestId(val value: Int) {
    companion object {
        @JvmStatic
        fun of(value: Int): DigestId = DigestId(value)

        @JvmStatic
        fun valuesEqual(first: DigestId, second: DigestId): Boolean = first == second
    }
}
