/*
 * Generates the Keystore key under alias MASTER_KEY, asking for StrongBox first and retrying
 * without it.
 */
package app.crypto

import app.keystore2.KeystoreHelper

object MasterKeyProvider {
    suspend fun getOrCreateMasterKey() = generateKeyWithStrongBox(KeystoreHelper.keyBuilder("MASTER_KEY")) { b ->
        KeystoreHelper.generateKey(b.build())
    }
}
