/*
 * Extends encrypted preferences with a suspending deleteAll. The encrypted store opens its file
 * through EncryptedPrefsFactory when it is constructed and forwards reads and writes to it.
 * deleteAll removes the whole preferences file by name on the IO dispatcher.
 */
package storage

import android.content.Context
import app.coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import security.prefs.EncryptedPreferences

interface PreferencesStore : EncryptedPreferences {
    suspend fun deleteAll()

    class EncryptedPreferencesStore(
        private val context: Context,
        private val appDispatchers: AppDispatchers,
        private val preferencesName: String,
    ) : PreferencesStore,
        EncryptedPreferences by EncryptedPrefsFactory.createEncryptedStore(context, preferencesName) {

        override suspend fun deleteAll() {
            withContext(appDispatchers.io) {
                context.deleteSharedPreferences(preferencesName)
            }
        }
    }
}
