/*
 * Builds an RSA SessionKey from the Base64 public key in the current AppConfig, parsing it as
 * X.509 on the io dispatcher. Each execute call re-reads and re-parses the config, with no
 * caching.
 */
package app.callbacks

import app.crypto2.SessionKey
import app.coroutines.AppDispatchers as DispatcherProvider
import config2.AppConfig
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.withContext

class PublicKeyProvider(private val appDispatchers: DispatcherProvider) : ResultCallback {

    @OptIn(ExperimentalEncodingApi::class)
    override suspend fun execute() : SessionKey {
        return withContext(appDispatchers.io) {
            val publicKey = AppConfig.requireCurrent.publicKey
            // Malformed Base64 throws here, and generatePublic throws if the decoded bytes are not
            // a valid RSA key.
            val sessionKeyBytes = Base64.decode(publicKey)
            val spec = X509EncodedKeySpec(sessionKeyBytes)
            val key = KeyFactory.getInstance("RSA").generatePublic(spec)
            SessionKey(key)
        }
    }
}
