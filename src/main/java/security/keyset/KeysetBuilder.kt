package security.keyset

import android.content.Context
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Reads (or creates and stores) a Tink keyset in a shared-preferences file, wrapped by the Android
 * Keystore master key, as androidx's EncryptedSharedPreferences does. Tink falls back to an
 * unwrapped keyset when no Android Keystore is available.
 */
class KeysetBuilder(private val keyStoreSemaphore: Semaphore) {
    private var scheme: String? = null
    private var context: Context? = null
    private var keysetAlias: String? = null
    private var prefsName: String? = null
    private var masterKeyAlias: String? = null

    fun withKeyScheme(scheme: String) = apply { this.scheme = scheme }

    fun withPrefs(context: Context, keysetAlias: String, prefsName: String) = apply {
        this.context = context
        this.keysetAlias = keysetAlias
        this.prefsName = prefsName
    }

    fun withMasterKey(masterKeyAlias: String) = apply { this.masterKeyAlias = masterKeyAlias }

    suspend fun build(): Keyset = keyStoreSemaphore.withPermit {
        val manager = AndroidKeysetManager.Builder()
            .withKeyTemplate(KeyTemplates.get(requireNotNull(scheme)))
            .withSharedPref(requireNotNull(context), requireNotNull(keysetAlias), requireNotNull(prefsName))
            .withMasterKeyUri(KEYSTORE_PATH_URI + requireNotNull(masterKeyAlias))
            .build()
        Keyset(manager.keysetHandle)
    }

    class Keyset(val keysetHandle: KeysetHandle)

    private companion object {
        const val KEYSTORE_PATH_URI = "android-keystore://"
    }
}
