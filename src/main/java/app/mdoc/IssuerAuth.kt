/*
 * Holds the issuer's COSE Sign1 headers, its encoded mobile security object and its signature.
 */
package app.mdoc

import cose.CoseSign1
import signature.FormattedSignature

data class IssuerAuth(
    val protectedHeaders: CoseSign1.ProtectedHeaders,
    val unprotectedHeaders: CoseSign1.CommonUnprotectedHeaders,
    val mobileSecurityObject: MobileSecurityObjectCbor,
    val signature: FormattedSignature.StandardFormatSignature,
)
