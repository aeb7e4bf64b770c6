package config

import app.json2.JsonValue
import app.util.JsonConfig
import protocol.ProtocolRequest

/**
 * Converts the common config to and from its stored JSON form, CommonConfigJson. Unknown keys are
 * ignored so that a config written by a newer version still reads.
 */
internal object CommonConfigMapper {
    private val json = JsonConfig.getJson()

    fun toJson(config: ProtocolRequest): JsonValue =
        JsonValue(json.encodeToString(CommonConfigJson.serializer(), CommonConfigJson(trustedListUrl = config.url)))

    fun fromJson(value: JsonValue): ProtocolRequest =
        ProtocolRequest(url = json.decodeFromString(CommonConfigJson.serializer(), value.value).trustedListUrl)
}
