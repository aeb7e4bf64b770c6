package app.keystore2

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.security.crypto.MasterKeys
import security.masterkey.MasterKey

/**
 * The AndroidKeyStore master key that encrypts the file store: AES-256 GCM, the spec that
 * androidx.security's MasterKeys accepts.
 */
object KeystoreHelper {
    fun keyBuilder(alias: String): KeyGenParameterSpec.Builder =
        KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)

    /**
     * Creates the key only when the key store lacks it. The file store and the encrypted
     * preferences both address it by its alias.
     */
    fun generateKey(spec: KeyGenParameterSpec): MasterKey = MasterKey(MasterKeys.getOrCreate(spec))
}
