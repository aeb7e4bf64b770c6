/*
 * Encrypts and decrypts whole byte arrays with AES or RSA on the io dispatcher, wrapping
 * ciphertext in EncryptedData. Every call builds a fresh Cipher through aesCipher or rsaCipher,
 * which run the given init lambda before doFinal, so calls share no cipher state and need no
 * ordering.
 */
package app.callbacks

import app.crypto2.EncryptedData
import app.crypto2.EphemeralPublicKey
import app.crypto2.KeyParams
import app.crypto2.SessionKey
import app.coroutines.AppDispatchers as DispatcherProvider
import javax.crypto.Cipher
import kotlinx.coroutines.withContext

class CipherHelper(private val appDispatchers: DispatcherProvider) {

    suspend fun decryptAes(data: EncryptedData, key: EphemeralPublicKey): ByteArray = withContext(appDispatchers.io) {
        aesCipher { init(Cipher.DECRYPT_MODE, key.key) }.doFinal(data.bytes)
    }

    suspend fun decryptRsa(data: EncryptedData, keyParams: KeyParams): ByteArray = withContext(appDispatchers.io) {
        rsaCipher { init(Cipher.DECRYPT_MODE, keyParams.key) }.doFinal(data.bytes)
    }

    suspend fun encryptAes(bytes: ByteArray, key: EphemeralPublicKey) = withContext(appDispatchers.io) {
        EncryptedData(aesCipher { init(Cipher.ENCRYPT_MODE, key.key) }.doFinal(bytes))
    }

    suspend fun encryptRsa(bytes: ByteArray, sessionKey: SessionKey) = withContext(appDispatchers.io) {
        EncryptedData(rsaCipher { init(Cipher.ENCRYPT_MODE, sessionKey.key) }.doFinal(bytes))
    }

    /**
     * With NoPadding, doFinal fails unless the input length is a multiple of the 16-byte AES
     * block: 32 bytes passes, 30 throws.
     */
    private fun createAesCipher() =
        Cipher.getInstance("AES_256/ECB/NoPadding")

    private fun createRsaCipher() =
        Cipher.getInstance("RSA/ECB/PKCS1Padding")

    /**
     * Inlined, so the init lambda costs no allocation.
     */
    private inline fun aesCipher(init: Cipher.() -> Unit) =
        createAesCipher().apply(init)

    private inline fun rsaCipher(init: Cipher.() -> Unit) =
        createRsaCipher().apply(init)
}
