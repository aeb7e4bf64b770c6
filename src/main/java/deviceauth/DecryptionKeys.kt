package deviceauth

import values.ByteArrayWrapper

/**
 * SKReader: the session key of the reader-to-mdoc direction. Twin of SkDeviceKey, so that the two
 * directions cannot be mixed up by type.
 */
data class DecryptionKeys(private val bytesWrapper: ByteArrayWrapper) : DeviceKeyProvider {
    constructor(bytes: ByteArray) : this(ByteArrayWrapper(bytes))

    override val keyBytes: ByteArray
        get() = bytesWrapper.bytes

    override fun toString(): String = "SKReader(byteArrayWrapper=$bytesWrapper)"
}
