/*
 * Builds a key's private and public file names from its id value.
 */
package keystore

internal data class KeyFileName(private val keyId: KeyId) {
    val privateName = "${keyId.value}_private"
    val publicName = "${keyId.value}_public"
}
