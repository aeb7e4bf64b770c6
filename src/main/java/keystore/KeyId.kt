package keystore

/**
 * The id of one key inside a key scope ("reader_auth", "reader_registration", ...). Was the
 * decompiled static helpers of this value class (KeyId.java); Kotlin callers construct it and
 * read `.value`.
 */
@JvmInline
value class KeyId(val value: String)
