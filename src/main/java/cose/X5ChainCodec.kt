/*
 * Converts the certificate chain of CommonUnprotectedHeaders to and from a CBOR map held in
 * UnprotectedHeaders, under one integer key. Encoding writes a single certificate as a bare byte
 * string and several as an array of byte strings. Decoding tries the single form first and falls
 * back to the array, so either layout round-trips. Empty chains are refused in both directions.
 */
package cose

import app.cbor2.ArrayReader
import app.cbor2.ArrayWriter
import app.cbor2.MapReader
import app.cbor2.MapWriter
import app.cbor2.decodeCborMap
import app.cbor2.encodeCborMap
import cose.CoseSign1.CommonUnprotectedHeaders as CommonHeaders
import cose.CoseSign1.UnprotectedHeaders
import cz.gov.sellalia.library.common.internal.core.cbor.CborDecodingException
import cz.gov.sellalia.library.common.internal.core.cbor.CborEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * Encodes and decodes x5chain entry.
 */
object X5ChainCodec {
    /**
     * The one map key under which both directions read and write the certificate entry.
     */
    private const val HEADER_KEY = 33

    fun decodeX5ChainHeader(headers: UnprotectedHeaders): CommonHeaders =
        headers.value.decodeCborMap {
            decodeX5ChainMap()
        }

    private fun MapReader.decodeX5ChainMap(): CommonHeaders {
        // the entry holds either a single certificate or an array of certificates
        val certificates = try {
            // A ClassCastException while reading the entry as a single byte string is taken to
            // mean the array form.
            listOf(decodeCertificate())
        } catch (e: ClassCastException) {
            decodeCertificates()
        }
        return CommonHeaders(certificates)
    }

    private fun MapReader.decodeCertificate(): X509Certificate =
        parseCertificate(getBytesAt(HEADER_KEY))

    private fun MapReader.decodeCertificates(): List<X509Certificate> {
        val certificateBytes = readIndexed(HEADER_KEY) {
            it.decodeByteArrays()
        }
        // An empty array would yield no chain, so it is rejected, just as an empty list is on
        // encode.
        if (certificateBytes.isEmpty()) {
            throw CborDecodingException("x5chain element does not contain any certificates")
        }
        return certificateBytes.map { parseCertificate(it) }
    }

    /**
     * Requires a provider registered as "BC", and the factory is looked up again for every
     * certificate.
     */
    private fun parseCertificate(bytes: ByteArray): X509Certificate =
        CertificateFactory.getInstance("X.509", "BC")
            .generateCertificate(bytes.inputStream()) as X509Certificate

    private fun ArrayReader.decodeByteArrays() = readList {
        decodeCertificateBytes(it)
    }

    private fun ArrayReader.decodeCertificateBytes(idx: Int) = bytesAt(idx)

    fun encodeX5ChainHeader(headers: CommonHeaders): UnprotectedHeaders {
        val certificates: List<X509Certificate> = headers.certificates
        if (certificates.isEmpty()) {
            throw CborEncodingException("x5chain element certificates can't be empty")
        }
        val encodedMap = encodeCborMap {
            encodeX5ChainMap(certificates)
        }
        return UnprotectedHeaders(encodedMap)
    }

    /**
     * With one certificate, last() is that certificate, and its encoded form is written directly.
     */
    private fun MapWriter.encodeX5ChainMap(certificates: List<X509Certificate>) {
        // a single certificate is written as a byte string, several as an array
        if (certificates.size == 1) {
            // put i_key: certificate
            putIntKeyRaw(HEADER_KEY, certificates.last().encoded)
        } else {
            // put i_key: [certificate+]
            putIntKeyArray(HEADER_KEY) {
                (it as ArrayWriter).encodeCertificateArray(certificates)
            }
        }
    }

    /**
     * Writes each certificate's encoding in list order, so decoding returns the chain in the same
     * order.
     */
    private fun ArrayWriter.encodeCertificateArray(certificates: List<X509Certificate>) =
        certificates.forEach {
            bytes(it.encoded)
        }
}
