/*
 * Builds and opens encrypted envelopes with a hybrid scheme. performHandshake makes a fresh
 * ephemeral key and AES-encrypts the space-padded realm with it. It then RSA-encrypts that key's
 * encoded bytes under the provider's key and returns both Base64 strings in an ApiEnvelopeRequest.
 * roundTrip reverses this on a success response: it RSA-decrypts the key field into an AES key,
 * then decrypts the data field into JSON.
 */
package app.handshake

import api.envelope.ApiEnvelopeRequest
import api.envelope.ApiEnvelopeResponse
import app.callbacks.CipherHelper
import app.callbacks.EphemeralKeyHolder
import app.callbacks.ResultCallback
import app.crypto2.AesKeyFactory
import app.crypto2.EncryptedData
import app.crypto2.EphemeralPublicKey
import app.crypto2.KeyParams
import app.crypto2.SessionKey
import app.json2.JsonValue
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@OptIn(ExperimentalEncodingApi::class)
class CipherSession(
    private val niaKeyProvider: ResultCallback,
    private val niaEphemeralKeyGenerator: EphemeralKeyHolder,
    private val niaCipher: CipherHelper,
) {

    private suspend fun encryptRequest(
        success: ApiEnvelopeResponse.Success,
        keyParams: KeyParams
    ): EphemeralPublicKey {
        // Despite its name, this recovers the response's AES key: the Base64 key field is decoded,
        // where invalid Base64 throws, and then RSA-decrypted with keyParams.
        val encodedBytes = Base64.decode(success.key)

        val decryptedBytes = niaCipher.decryptRsa(
            EncryptedData(encodedBytes),
            keyParams
        )
        val secretKey = AesKeyFactory.INSTANCE.toSecretKey(decryptedBytes)
        return EphemeralPublicKey(secretKey)
    }

    private suspend fun decryptResponse(
        success: ApiEnvelopeResponse.Success,
        ephemeralKey: EphemeralPublicKey
    ): JsonValue {
        // The data field is decrypted with the key recovered by encryptRequest, so a wrong key or
        // keyParams surfaces here.
        val encodedBytes = Base64.decode(success.data)

        val decryptedBytes = niaCipher.decryptAes(
            EncryptedData(encodedBytes),
            ephemeralKey
        )
        // Strips the trailing space padding; each char is compared by its low byte
        return JsonValue(String(decryptedBytes).trimEnd { it.code.toByte() == 32.toByte() })
    }


    // Pads with spaces up to a multiple of the 16-byte block size
    private fun padToBlockSize(clientData: String): ByteArray {
        val requestBytes = clientData.toByteArray(charset = Charsets.UTF_8)
        val paddedBytes = if (requestBytes.size %16 != 0) {
            // For example, 20 bytes give 20 % 16 = 4, so 12 spaces are appended for 32 bytes; 16
            // or 0 bytes come back unchanged.
            requestBytes + ByteArray(16 - (requestBytes.size %16)) { 32 }
        } else requestBytes
        return paddedBytes
    }

    suspend fun performHandshake(spRealm: String): ApiEnvelopeRequest {
        val ephemeralKey = niaEphemeralKeyGenerator.generateEphemeralKey()

        // The same ephemeral key encrypts the realm here and is sent RSA-wrapped below, so the
        // receiver must unwrap key before it can read data.
        val encryptedData
                : EncryptedData = niaCipher.encryptAes(padToBlockSize(spRealm), ephemeralKey)
        val dataString : String = Base64.encode(encryptedData.bytes)

        // The cast below throws ClassCastException if execute returns anything but a SessionKey.
        val keypair2Encoded = ephemeralKey.key.encoded
        // The provider is PublicKeyProvider, which hands out the server's RSA key as a SessionKey.
        val publicKey = niaKeyProvider.execute() as SessionKey
        val encryptedAesKey = niaCipher.encryptRsa(keypair2Encoded, publicKey)
        val key2 = Base64.encode(encryptedAesKey.bytes)

        return ApiEnvelopeRequest(
            envelopeVersion = API_ENVELOPE_VERSION,
            data = dataString,
            key = key2
        )
    }

    suspend fun roundTrip(success: ApiEnvelopeResponse.Success, keyParams: KeyParams): JsonValue {
        // The key comes first because decryptResponse needs it; both steps read the same success
        // response.
        val key2 = encryptRequest(success, keyParams)
        return decryptResponse(success, key2)
    }

    companion object Companion {
        const val API_ENVELOPE_VERSION = "1.0"
    }
}
