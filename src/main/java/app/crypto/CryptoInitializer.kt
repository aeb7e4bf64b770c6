package app.crypto

import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.security.Security

/**
 * Registers the full BouncyCastle JCA provider under the name "BC". The session key derivation,
 * the session cipher and the item digest checks ask for `getInstance(..., "BC")`; Android ships
 * a cut-down provider under that same name, so it is replaced rather than added beside.
 */
object CryptoInitializer {
    fun initialize() {
        Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME)
        Security.insertProviderAt(BouncyCastleProvider(), 1)
    }
}
