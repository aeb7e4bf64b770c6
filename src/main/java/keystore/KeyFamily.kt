package keystore

/**
 * A named sub-group of keys inside a KeyScope (e.g. "sdevice"): it adds "_name" to the key names
 * and a child folder of that name (KeyScope.keyNameFor / storageFolderFor).
 */
data class KeyFamily(val name: String)
