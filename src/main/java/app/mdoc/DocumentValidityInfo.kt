/*
 * Reads the signing and validity timestamps of an issuer-signed document. The encoded mobile
 * security object is decoded with the shared MdocDecoder, and its validityInfo is copied into this
 * flat value.
 */
package app.mdoc

import java.time.Instant

data class DocumentValidityInfo(
    val signedAt: Instant,
    val validFrom: Instant,
    val validUntil: Instant,
) {
    companion object {
        fun fromIssuerSigned(issuerSigned: IssuerSigned): DocumentValidityInfo =
            MdocDecoder.INSTANCE.decode(issuerSigned.issuerAuth.mobileSecurityObject.value)
                .let(::fromMobileSecurityObject)

        /**
         * This when has no else branch, so a new MobileSecurityObject version will not compile
         * until it gets its own branch here.
         */
        fun fromMobileSecurityObject(mobileSecurityObject: MobileSecurityObject): DocumentValidityInfo =
            when (mobileSecurityObject) {
                is MobileSecurityObject.MobileSecurityObjectV10 -> fromMobileSecurityObjectData(mobileSecurityObject)
            }

        private fun fromMobileSecurityObjectData(mobileSecurityObjectData: MobileSecurityObject.MobileSecurityObjectV10): DocumentValidityInfo =
            mobileSecurityObjectData.validityInfo.run {
                DocumentValidityInfo(
                    signedAt = signedAt,
                    validFrom = validFrom,
                    validUntil = validUntil,
                )
            }
    }
}
