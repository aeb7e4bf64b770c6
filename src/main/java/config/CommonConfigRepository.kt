/*
 * Protocol step that keeps the common config in preferences: execute maps the request to JSON and
 * saves it under "common_config", and finish reads that entry back on the IO dispatcher and maps
 * it into a request, so finish needs a value already stored.
 */
package config

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import app.coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import protocol.ProtocolRequest
import app.protocol.ProtocolStep
import storage.PreferencesStore
import app.json2.JsonValue

class CommonConfigRepository(
    private val sharedPrefs: PreferencesStore,
    private val appDispatchers: AppDispatchers
): ProtocolStep {

    override suspend fun execute(request: ProtocolRequest) {
        val configJson = CommonConfigMapper.toJson(request)
        sharedPrefs.edit {
            putString("common_config", configJson.value)
        }
    }

    override suspend fun finish(): ProtocolRequest {
        return withContext(appDispatchers.io) {
            // A missing key gives null here, which ends in the MissingConfigItem error below.
            val json = sharedPrefs.getString("common_config", null)?.let(::JsonValue)

            return@withContext json?.let(CommonConfigMapper::fromJson)
                ?: throw GeneralException.MissingConfigItem()
        }
    }
}
