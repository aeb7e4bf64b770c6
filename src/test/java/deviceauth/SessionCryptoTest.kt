/*
 * Robolectric tests of the session layer shared by holder and reader: HKDF output, IV layout,
 * paired encryption with per-direction counters, EMacKey agreement, and a DeviceRequest round
 * trip. The session helper builds both ends from one key provider and one minimal engagement.
 * Messages can then be passed from one end to the other and must decrypt in order. BouncyCastle is
 * installed before each test.
 */
package deviceauth

import app.coroutines.DefaultAppDispatchers
import app.crypto.HashAlgorithm
import app.crypto.Hkdf
import app.device.request.BelraRo
import app.device.request.DeviceRequest
import app.device.request.DeviceRequestCodec
import app.device.request.ItemsRequestCodec
import app.handover.session.ReaderSession
import app.mdoc.DataElementId
import app.mdoc.DocumentType
import app.mdoc.NamespaceValue
import app.mdoc.session.EphemeralKeyProvider
import app.mdoc.session.MdocSessionCipher
import co.nstant.`in`.cbor.CborEncoder
import co.nstant.`in`.cbor.model.Map as CborMapItem
import co.nstant.`in`.cbor.model.NegativeInteger
import co.nstant.`in`.cbor.model.UnicodeString
import co.nstant.`in`.cbor.model.UnsignedInteger
import cose.CoseSign1
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import kotlinx.coroutines.runBlocking
import lorlatro.EngagementChannel
import lorlatro.LorlaTroCbor
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import signature.FormattedSignature
import signature.SignatureAlgorithm
import standin.server.StandInPki
import java.io.ByteArrayOutputStream
import java.security.Security

/** The ISO 18013-5 session rules: key derivation, IV and counter, EMacKey, the request codec. */
@RunWith(RobolectricTestRunner::class)
class SessionCryptoTest {
    @Before
    fun bouncyCastle() {
        // Removing before adding makes the fresh provider the one registered as BC, since
        // addProvider ignores a provider whose name is already installed.
        Security.removeProvider("BC")
        Security.addProvider(BouncyCastleProvider())
    }

    /**
     * Encodes a CBOR map item to raw bytes, which the engagement and the protected headers are
     * built from.
     */
    private fun cbor(item: CborMapItem) = ByteArrayOutputStream().also { CborEncoder(it).encode(item) }.toByteArray()

    // Both ends of one QR session: the holder's engagement key, and the reader that read it.
    private fun session(): Pair<MdocSessionCipher, ReaderSession> = runBlocking {
        // One provider serves both ends: the reader is given a key pair derived from it, and the
        // holder cipher is created from the same provider.
        val keys = EphemeralKeyProvider(DefaultAppDispatchers())
        // A minimal engagement: a CBOR map whose key 0 holds a version string.
        val engagement = LorlaTroCbor(CborCollection.CborMap(cbor(CborMapItem().put(UnsignedInteger(0), UnicodeString("1.0")))))
        val reader = ReaderSession(keys.derivePublicKeyPair(), engagement, EngagementChannel.Qr)
        // The holder cipher takes the reader's session parameters, so both ends derive keys from
        // the same engagement and reader key.
        MdocSessionCipher.factory.create(keys, engagement, EngagementChannel.Qr, reader.sessionParams) to reader
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Test
    fun hkdfIsRfc5869() {
        // Fixed key material of 22 bytes, salt and info with a requested length of 42 bytes; the
        // output must match the expected hex exactly.
        val okm = Hkdf.derive(HashAlgorithm.SHA_256, ByteArray(22) { 0x0b }, "000102030405060708090a0b0c".hexToByteArray(), "f0f1f2f3f4f5f6f7f8f9".hexToByteArray(), 42)
        assertEquals("3cb25f25faacd57a90434f64d0362f2a2d2d0a90cf1a5a4c5db02d56ecc4c5bf34007208d5b887185865", okm.toHexString())
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Test
    fun theIvIsZeroRoleAndCounter() {
        // Each IV is 12 bytes: four zero bytes, four bytes of role (0 for the reader, 1 for the
        // mdoc), then the counter as four big-endian bytes.
        assertEquals("000000000000000000000001", InitializationVectorFactory.instance.readerIv(1).bytes.toHexString())
        assertEquals("000000000000000100000002", InitializationVectorFactory.instance.mdocIv(2).bytes.toHexString())
    }

    @Test
    fun holderAndReaderShareTheTranscriptAndBothSessionKeys() = runBlocking {
        val (holder, reader) = session()
        // The holder's sessionCrypto equals the reader's engagement, which the EMacKey test relies
        // on when passing each to a different derivation.
        assertEquals(reader.engagement, holder.sessionCrypto)
        // Reader to holder under SKReader, holder to reader under SKDevice, each with its own counter.
        assertEquals("request", String(holder.decrypt(reader.encryptMessage("request".toByteArray()))))
        assertEquals("response", String(reader.decryptMessage(holder.encrypt("response".toByteArray()))))
        // A second reader message still decrypts, so the holder's counter advanced after the
        // first.
        assertEquals("second", String(holder.decrypt(reader.encryptMessage("second".toByteArray()))))
    }

    @Test
    fun aMessageOutOfOrderDoesNotDecrypt() = runBlocking {
        val (holder, reader) = session()
        // The first message is encrypted and then dropped, so the reader's counter moves one past
        // what the holder expects.
        reader.encryptMessage("first".toByteArray())
        val second = reader.encryptMessage("second".toByteArray())
        // The holder expects counter 1; the GCM tag of counter 2 fails.
        assertTrue(runCatching { holder.decrypt(second) }.isFailure)
    }

    @Test
    fun bothSidesDeriveTheSameEMacKey() = runBlocking {
        val (holder, reader) = session()
        // The device key pair is separate from the session keys. The holder side uses its private
        // half with the reader's session params; the reader side uses its public half with its own
        // key provider.
        val sDeviceKey = StandInPki().newKeyPair()
        val holderSide = EMacKeyDeriver.deriveEMacKeyFromRemote(PrivateKeyHolder(sDeviceKey.private), reader.sessionParams, holder.sessionCrypto)
        val readerSide = EMacKeyDeriver.deriveEMacKeyFromLocal(reader.keyProvider, DeviceKey(sDeviceKey.public), reader.engagement)
        assertEquals(holderSide, readerSide)
        // Both derivations must produce the same 32-byte key.
        assertEquals(32, holderSide.bytes.size)
    }

    @Test
    fun aDeviceRequestWithReaderAuthKeepsItsItemsAndCertificate() {
        val pki = StandInPki()
        val items = ItemsRequestCodec.encodeItemsRequest(DeviceRequest.DeviceRequestV10.ItemsRequest(
            DocumentType.of("org.iso.18013.5.1.mDL"),
            listOf(DeviceRequest.DeviceRequestV10.Namespace(NamespaceValue.of("org.iso.18013.5.1"), listOf(
                DeviceRequest.DeviceRequestV10.DataElement(DataElementId.of("family_name"), true),
            ))),
        ))
        // The signature is 64 filler bytes that only have to survive the round trip; the
        // certificate list holds the one relying-party certificate.
        val readerAuth = BelraRo(
            CoseSign1.ProtectedHeaders(CborCollection.CborMap(cbor(CborMapItem().put(UnsignedInteger(1), NegativeInteger(-7))))),
            CoseSign1.CommonUnprotectedHeaders(listOf(pki.relyingParty.certificate)),
            FormattedSignature.StandardFormatSignature(ByteArray(64) { 3 }, SignatureAlgorithm.ES256),
        )
        val request = DeviceRequest.DeviceRequestV10(listOf(DeviceRequest.DeviceRequestV10.DocumentRequest(items, readerAuth)))

        // Encodes and decodes the whole request, then casts back to the version-1.0 form it was
        // built as.
        val decoded = DeviceRequestCodec.decode(DeviceRequestCodec.encode(request)) as DeviceRequest.DeviceRequestV10

        val docRequest = decoded.documentRequests.single()
        // The items request is compared as encoded data, then decoded separately to check that the
        // intentToRetain flag survived.
        assertEquals(items, docRequest.itemsRequest)
        assertEquals(pki.relyingParty.certificate, docRequest.belraRo!!.certificates.single())
        assertArrayEquals(ByteArray(64) { 3 }, docRequest.belraRo!!.signature.bytes())
        val decodedItems = ItemsRequestCodec.decodeItemsRequest(docRequest.itemsRequest)
        assertEquals(true, decodedItems.namespaces.single().dataElements.single().intentToRetain)
    }
}
