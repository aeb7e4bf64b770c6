/*
 * Stores the app configuration as one encoded string under a single preference key and reads it
 * back through the shared device config codec. Reading runs on the IO dispatcher, and saving
 * writes the string and then passes the trust-list URL to the trusted list manager.
 */
package app.config3

import app.config2.AppConfig
import app.config2.AppConfigSerializer
import app.config4.DeviceConfigJsonCodec
import app.coroutines.AppDispatchers
import storage.PreferencesStore
import app.trust.TrustedListConfig
import app.trust.TrustedListManager
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import kotlinx.coroutines.withContext

private const val APP_CONFIG_KEY = "app_config"

internal class AppConfigRepository(
    private val sharedPrefs: PreferencesStore,
    private val appDispatchers: AppDispatchers,
    private val commonFacade: TrustedListManager,
) : AppConfigSerializer {

    override suspend fun deserialize(): AppConfig = withContext(appDispatchers.io) {
        // A missing key yields null, which the elvis turns into a missing-config exception instead
        // of a default config.
        sharedPrefs.getString(key = APP_CONFIG_KEY, defaultValue = null)?.let {
            DeviceConfigJsonCodec.instance.decodeConfig(it)
        } ?: throw GeneralException.MissingConfigItem()
    }

    @Throws(GeneralException.JsonEncoding::class)
    override suspend fun serialize(config: AppConfig) {
        // Encoding comes first, so an encoding failure throws before the preference is written or
        // the trust list is updated.
        val encoded = DeviceConfigJsonCodec.instance.encodeConfig(config)
        sharedPrefs.edit(
            action = { putString(APP_CONFIG_KEY, encoded) },
        )
        persistConfig(config)
    }

    private suspend fun persistConfig(config: AppConfig) {
        commonFacade.updateConfig(TrustedListConfig(config.trustedListUrl))
    }
}
