/*
 * Generates the app master key in the Android keystore, preferring StrongBox hardware.
 */
package app.crypto2

import android.security.keystore.KeyGenParameterSpec
import app.keystore2.KeystoreHelper
import security.masterkey.MasterKey

object MasterKeyManager {

    suspend fun getOrCreateMasterKey(): MasterKey {
        // If the StrongBox attempt throws, generation runs once more with StrongBox off.
        return withStrongBoxFallback(
            KeystoreHelper.keyBuilder("com_elnovan_master_key")
        ) { builder: KeyGenParameterSpec.Builder ->
            KeystoreHelper.generateKey(builder.build())
        }
    }
}
