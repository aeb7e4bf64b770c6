/*
 * Exposes P-256 device keys stored through a KeyManager under a citizen-role scope in the shared
 * mdoc folder. Each alias becomes a location built from that scope, the sdevice family and the
 * alias. Lookup and use pass the same key policy. loadKey differs from the others because it
 * deletes by role and folder alone, with no family or alias.
 */
package keystore2

import app.crypto.P256KeyPair
import app.keystore3.KeyLocalDataSource
import app.storage.MdocFolder
import deviceauth.DeviceKeyPair
import deviceauth.EcCurve
import deviceauth.PrivateKeyHolder
import keystore.DeleteKeyScope
import keystore.DigestAlgorithm
import keystore.KeyFamily
import keystore.KeyId
import keystore.KeyLocation
import keystore.KeyManager
import keystore.KeyParams
import keystore.KeyPurpose
import keystore.KeyScope
import keystore.KeyStorageFolder
import app.logging.Logger
import role.Role

class KeyStoreRepository(
    private val keyStorage: KeyManager,
) : KeyLocalDataSource {
    companion object {
        private val KEY_ALIAS = KeyFamily("sdevice")
    }

    private val citizen = Role.Citizen
    private val mdocFolder = MdocFolder.instance

    private fun createEcdhParams(): KeyScope =
        KeyScope(citizen, KeyStorageFolder(mdocFolder))

    /**
     * A given alias always maps to the same location under the sdevice family, so getPrivateKey,
     * deleteKey and updateKey all reach one key.
     */
    private fun createKeySpec(alias: String): KeyLocation =
        KeyLocation(createEcdhParams(), KEY_ALIAS, KeyId(alias))

    /**
     * The policy allows P-256 with signing, verification and key agreement, and SHA-256 or SHA-512
     * digests. getPrivateKey and updateKey both pass it, so a key is requested with identical
     * parameters either way.
     */
    private fun createKeyPolicy(): KeyParams = KeyParams(EcCurve.P_256, listOf(KeyPurpose.SIGN, KeyPurpose.VERIFY, KeyPurpose.AGREE_KEY), listOf(DigestAlgorithm.SHA256, DigestAlgorithm.SHA512))

    override suspend fun getPrivateKey(alias: String): PrivateKeyHolder? {
        Logger.getInstance().debug("Getting SDeviceKey.Private for $alias")
        // A null from findKeyData stays null. Otherwise the raw key data is wrapped in a
        // PrivateKeyHolder.
        return keyStorage.findKeyData(createKeySpec(alias), createKeyPolicy())?.let { PrivateKeyHolder(it) }
    }

    override suspend fun loadKey() {
        keyStorage.deleteKeys(DeleteKeyScope(citizen, mdocFolder))
    }

    override suspend fun deleteKey(alias: String) {
        keyStorage.deleteKey(createKeySpec(alias))
    }

    override suspend fun updateKey(
        alias: String,
        function: suspend (DeviceKeyPair) -> Unit,
    ) {
        // The callback runs inside useKey and receives the raw key wrapped first as P256KeyPair,
        // then as DeviceKeyPair.
        keyStorage.useKey(createKeySpec(alias), createKeyPolicy()) {
            function(DeviceKeyPair(P256KeyPair(it)))
        }
    }
}
