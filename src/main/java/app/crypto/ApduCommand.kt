package app.crypto

import values.ByteArrayWrapper

/**
 * Session-encrypted bytes (the "data" of SessionData). Content equality comes from the wrapper,
 * so two ciphertexts compare by value.
 */
data class ApduCommand(private val wrapper: ByteArrayWrapper) {
    constructor(bytes: ByteArray) : this(ByteArrayWrapper(bytes))

    val bytes: ByteArray
        get() = wrapper.bytes
}
