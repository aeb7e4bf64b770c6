/*
 * Combines scope, optional family and id into a full identifier and storage folder.
 */
package keystore

data class KeyLocation(private val keyScope: KeyScope, private val keyFamily: KeyFamily?, val keyId: KeyId) {
    val fullId = "${keyScope.keyNameFor(keyFamily)}_${keyId.value}"
    val folder = keyScope.storageFolderFor(keyFamily)
}
