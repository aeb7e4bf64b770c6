package security.keyset

/**
 * Base64 text (an encrypted key name or value as stored in the preferences file). A plain class
 * rather than a value class so that Java (StringWrappers) can build one.
 */
data class Base64Codec(val text: String) {
    companion object {
        @JvmStatic
        fun of(text: String) = Base64Codec(text)
    }
}
