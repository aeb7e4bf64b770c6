package security.prefs

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import security.keyset.WeakReferenceFactory
import security.masterkey.MasterKey

/**
 * Encrypted key-value preferences with suspending reads and writes (the keysets are loaded and
 * the values decrypted off the caller's thread). Implemented by EncryptedSharedPreferences.
 */
interface EncryptedPreferences {

    fun edit(): Editor

    /** Runs [action] on a new editor and then commits (or applies) it. */
    suspend fun edit(commit: Boolean = false, action: suspend Editor.() -> Unit)

    suspend fun getInt(key: String, defaultValue: Int): Int

    suspend fun getString(key: String, defaultValue: String?): String?

    interface Editor {
        suspend fun putString(key: String, value: String?): Editor
        suspend fun putInt(key: String, value: Int): Editor
        fun clear(): Editor
        suspend fun apply()
        suspend fun commit(): Boolean
    }

    /** Key names are encrypted deterministically, so the same name always finds the same entry. */
    enum class KeyEncryptionScheme(val scheme: String) {
        AES256_SIV("AES256_SIV"),
    }

    enum class ValueEncryptionScheme(val scheme: String) {
        AES256_GCM("AES256_GCM"),
    }

    companion object {
        // Keyset creation touches the key store; one permit keeps two stores from racing on it.
        private val keyStoreSemaphore = Semaphore(1)

        fun create(
            name: String,
            masterKeyProvider: suspend () -> MasterKey,
            context: Context,
            keyEncryptionScheme: KeyEncryptionScheme,
            valueEncryptionScheme: ValueEncryptionScheme,
        ): EncryptedPreferences = EncryptedSharedPreferences(
            context = context,
            fileName = name,
            getMasterKey = masterKeyProvider,
            prefKeyEncryptionScheme = keyEncryptionScheme,
            prefValueEncryptionScheme = valueEncryptionScheme,
            keyStoreSemaphore = keyStoreSemaphore,
            weakReferenceFactory = WeakReferenceFactory(),
            defaultDispatcher = Dispatchers.Default,
        )
    }
}
