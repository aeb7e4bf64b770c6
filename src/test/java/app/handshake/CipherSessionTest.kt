/*
 * Exercises CipherSession in both directions with real JCA ciphers. A freshly generated RSA pair
 * plays the server: the first test decrypts what performHandshake produced, and the second builds
 * a reply as the other side would and checks that roundTrip opens it. The server's public key
 * reaches the session through AppConfig.current, as base64 of its X.509 encoding, so it is set
 * before the handshake.
 */
package app.handshake

import api.envelope.ApiEnvelopeResponse
import app.callbacks.CipherHelper
import app.callbacks.EphemeralKeyHolder
import app.callbacks.PublicKeyProvider
import app.coroutines.DefaultAppDispatchers
import app.crypto2.KeyParams
import app.crypto2.KeyProvider
import config2.AppConfig
import config2.Environment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** The NIA envelope: AES-256/ECB over space-padded JSON, its key RSA-encrypted to the other side. */
class CipherSessionTest {
    private val dispatchers = DefaultAppDispatchers()
    private val server = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val session = CipherSession(
        PublicKeyProvider(dispatchers), EphemeralKeyHolder(KeyProvider(dispatchers)), CipherHelper(dispatchers),
    )

    @Test
    fun handshakeSealsThePaddedRequestToTheServersKey() = runBlocking {
        AppConfig.current = AppConfig("realm", Environment.TEST, "http://127.0.0.1", Base64.getEncoder().encodeToString(server.public.encoded))
        val envelope = session.performHandshake("""{"a":"12345"}""")

        val aesKey = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, server.private) }
            .doFinal(Base64.getDecoder().decode(envelope.key))
        val data = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES")) }
            .doFinal(Base64.getDecoder().decode(envelope.data))
        assertEquals(32, aesKey.size)
        // The 13-character JSON gains 3 spaces to fill one 16-byte AES block, and NoPadding
        // decryption leaves those spaces in place.
        assertEquals("""{"a":"12345"}""" + " ".repeat(3), data.decodeToString())
    }

    @Test
    fun roundTripOpensAReplySealedToTheRegistrationKeyAndDropsThePadding() = runBlocking {
        val registration = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // A fixed 32-byte key makes this AES-256, matching the key size the handshake test
        // expects.
        val aesKey = ByteArray(32) { it.toByte() }
        val sealedKey = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, registration.public) }.doFinal(aesKey)
        // The plaintext is 15 JSON characters followed by 5 and then 12 spaces, 32 bytes in all,
        // so NoPadding encryption gets the whole 16-byte blocks it requires.
        val sealedData = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES")) }
            .doFinal("""{"ErrorCode":0}     """.toByteArray() + ByteArray(12) { ' '.code.toByte() })
        val reply = ApiEnvelopeResponse.Success(Base64.getEncoder().encodeToString(sealedData), Base64.getEncoder().encodeToString(sealedKey))

        // The expected value has none of the 17 trailing spaces, so roundTrip must strip the
        // padding after opening the AES key with the registration private key.
        assertEquals("""{"ErrorCode":0}""", session.roundTrip(reply, KeyParams(registration.private)).value)
    }
}
