package app.crypto2

import android.security.keystore.KeyGenParameterSpec
import app.keystore.KeystoreHelper

object MasterKeyManager {

    suspend fun getOrCreateMasterKey(): Any {
        // The spec is built inside the block, so it carries whichever StrongBox setting the
        // fallback applied.
        return withStrongBoxFallback(
            KeystoreHelper.keySpecBuilder("com_elnovan_master_key")
        ) { builder: KeyGenParameterSpec.Builder ->
            KeystoreHelper.createKey(builder.build())
        }
    }
}
