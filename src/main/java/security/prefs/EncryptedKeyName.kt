package security.prefs

import security.keyset.Base64Codec

/**
 * A preference key before (PlainKey) and after (EncryptedKey, the base64 name stored in the file)
 * encryption. [name] is the text under which the entry appears, which is what the reserved keyset
 * names are compared with.
 */
sealed class EncryptedKeyName {
    abstract val name: String

    data class PlainKey(val value: String) : EncryptedKeyName() {
        override val name: String get() = value
    }

    data class EncryptedKey(val value: Base64Codec) : EncryptedKeyName() {
        override val name: String get() = value.text
    }
}

internal fun String.toPlainKey() = EncryptedKeyName.PlainKey(this)

internal fun String.toEncryptedKey() = EncryptedKeyName.EncryptedKey(Base64Codec(this))
