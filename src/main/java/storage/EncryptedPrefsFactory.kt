/*
 * Opens the named encrypted preferences with keys encrypted by AES-256-SIV and values by
 * AES-256-GCM, using the master key that MasterKeyProvider gets or creates.
 */
package storage

import android.content.Context
import app.crypto.MasterKeyProvider
import security.prefs.EncryptedPreferences

internal object EncryptedPrefsFactory {

    fun createEncryptedStore(context: Context, prefsName: String): EncryptedPreferences =
        EncryptedPreferences.create(
            name = prefsName,
            masterKeyProvider = MasterKeyProvider::getOrCreateMasterKey,
            context = context,
            keyEncryptionScheme = EncryptedPreferences.KeyEncryptionScheme.AES256_SIV,
            valueEncryptionScheme = EncryptedPreferences.ValueEncryptionScheme.AES256_GCM,
        )
}
