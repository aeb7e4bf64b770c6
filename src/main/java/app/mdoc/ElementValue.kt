/*
 * Models a data element's value as a string, an unsigned integer, a boolean, raw bytes, or the
 * UnknownValue object.
 */
package app.mdoc

import values.ByteArrayWrapper

sealed interface ElementValue {
    data class StringValue(val value: String) : ElementValue

    // Java (CborMapBuilder) reads the value unmangled, as its int bits.
    data class UIntValue(@get:JvmName("getValue") val value: UInt) : ElementValue

    data class BooleanValue(val value: Boolean) : ElementValue

    /**
     * The wrapper is the primary property, so it drives equals and hashCode, and the secondary
     * constructor wraps a raw array.
     */
    data class ByteArrayValue(private val byteArrayWrapper: ByteArrayWrapper) : ElementValue {
        constructor(bytes: ByteArray) : this(ByteArrayWrapper(bytes))

        val bytes: ByteArray get() = byteArrayWrapper.bytes
    }

    data object UnknownValue : ElementValue {
        override fun toString(): String = "Unknown"
    }
}
