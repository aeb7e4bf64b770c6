/*
 * Provides a PreferencesStore backed by an encrypted preferences file with a fixed name and
 * forwards every call to that store; the private constructor makes create the only way to build
 * one.
 */
package storage

import android.content.Context
import app.coroutines.AppDispatchers

class CommonPreferences private constructor(
    private val delegate: PreferencesStore,
) : PreferencesStore by delegate {
    companion object {
        fun create(context: Context, appDispatchers: AppDispatchers): CommonPreferences =
            CommonPreferences(
                delegate = PreferencesStore.EncryptedPreferencesStore(
                    context = context,
                    appDispatchers = appDispatchers,
                    preferencesName = "cz.gov.sellalia.library.common",
                ),
            )
    }
}
