package app.config2

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException

/**
 * serialize reports an encoding failure by throwing GeneralException.JsonEncoding. Kotlin form of
 * the decompiled interface, because AppConfigRepository implements it with suspend functions.
 */
interface AppConfigSerializer {
    suspend fun deserialize(): AppConfig

    @Throws(GeneralException.JsonEncoding::class)
    suspend fun serialize(config: AppConfig)
}
