/*
 * Signs bytes with SHA256withRSA on the io dispatcher using the KeyParams key, creating a new
 * Signature per call and wrapping the result in Signature2.
 */
package app.callbacks

import app.crypto2.KeyParams
import app.crypto2.Signature2
import app.coroutines.AppDispatchers as DispatcherProvider
import kotlinx.coroutines.withContext

class DataSigner(private val appDispatchers: DispatcherProvider) {

    suspend fun sign(bytes: ByteArray, keyParams: KeyParams): Signature2 = withContext(appDispatchers.io) {
        val sign = java.security.Signature.getInstance("SHA256withRSA")
        sign.initSign(keyParams.key)
        sign.update(bytes)
        Signature2.of(sign.sign())
    }
}
