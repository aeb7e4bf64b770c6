/*
 * Converts X.509 certificates to and from their encoded bytes, returning parse failures as Either
 * values instead of throwing.
 */
package app.certificate2

import arrow.core.Either
import cz.gov.sellalia.library.common.internal.core.certificate.CertDeserializationException
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

// Small utils for X.509 certificate parsing and encoding
object CertificateParser {
    fun parseCertificate(
        certBytes: ByteArray,
    ): Either<CertDeserializationException, X509Certificate> {
        // Either.catch also turns a missing BC provider, or a ClassCastException from a non-X.509
        // result, into the CertDeserializationException left side.
        return Either.catch {
            val certificateFactory = CertificateFactory.getInstance("X.509", "BC")
            ByteArrayInputStream(certBytes).use {
                certificateFactory.generateCertificate(it)
            } as X509Certificate
        }.mapLeft {
            CertDeserializationException(it)
        }
    }

    fun encodeCertificate(
        cert: X509Certificate,
    ): ByteArray = cert.encoded
}
