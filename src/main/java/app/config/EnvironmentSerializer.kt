package app.config

import app.util.JsonConfig
import config2.AppConfig
import config2.Environment
import kotlinx.serialization.Serializable

/**
 * Decodes the config that JS hands to ElnoVanModule.setConfig:
 * `{"realm": "...", "environment": "test"|"prod", "url"?: "...", "publicKey"?: "..."}`.
 * `url` and `publicKey` point the module at another server than the environment's (a local stand-in).
 */
object EnvironmentSerializer {
    @Serializable
    private class ConfigJson(
        val realm: String,
        val environment: String,
        val url: String? = null,
        val publicKey: String? = null,
    )

    private val json = JsonConfig.getJson()

    fun deserialize(text: String): AppConfig {
        val config = json.decodeFromString(ConfigJson.serializer(), text)
        val environment = Environment.fromId(config.environment)
        return AppConfig(
            realm = config.realm,
            environment = environment,
            url = config.url ?: environment.url,
            publicKey = config.publicKey ?: environment.publicKey,
        )
    }
}
