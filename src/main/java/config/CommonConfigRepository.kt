package config

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException
import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext
import protocol.ProtocolRequest
import app.protocol.ProtocolStep
import storage.SharedPrefsStore
import values.JsonValue

class CommonConfigRepository(
    private val sharedPrefs: SharedPrefsStore,
    private val appDispatchers: AppDispatchers
): ProtocolStep {

    override suspend fun execute(request: ProtocolRequest) {
        val configJson = CommonConfigMapper.toJson(request)
        // Stores the whole config as one JSON string under "common_config", the key finish reads
        // back.
        sharedPrefs.updateAllowing<Unit> {
            put("common_config", configJson)
        }
    }

    override suspend fun finish(): ProtocolRequest {
        return withContext(appDispatchers.io) {
            val json = sharedPrefs.get("common_config", null)?.let(::JsonValue)

            // Throws MissingConfigItem when nothing was stored under that key, for example when
            // finish runs before execute.
            return@withContext json?.let(CommonConfigMapper::fromJson)
                ?: throw GeneralException.MissingConfigItem()
        }
    }
}
