/*
 * Models COSE keys by key type. EC2 holds the point coordinates and derives their byte forms when
 * it is constructed.
 */
package cose

import app.util.BigIntegers
import cz.gov.sellalia.library.common.internal.core.model.exception.UnknownEnumEntryException
import java.math.BigInteger

sealed interface CoseKey {
    val keyType: KeyType

    data class EC2(
        /**
         * The x-coordinate of the EC2 key.
         */
        val x: BigInteger,
        /**
         * The y-coordinate of the EC2 key.
         */
        val y: BigInteger,
    ) : CoseKey {
        override val keyType: KeyType = KeyType.EC2

        /**
         * Computed once per instance with length 32. Because keyType, xBytes and yBytes are not
         * constructor properties, they take no part in data class equality.
         */
        val xBytes = BigIntegers.toUnsignedByteArray(x, 32)
        val yBytes = BigIntegers.toUnsignedByteArray(y, 32)

        companion object
    }

    enum class KeyType(val coseValue: Int) {
        EC2(2), OKP(1);

        companion object {
            /**
             * Maps 2 to EC2 and 1 to OKP, and any other value throws.
             */
            @Throws(UnknownEnumEntryException::class)
            fun fromCoseValue(value: Int): KeyType =
                entries.firstOrNull { it.coseValue == value }
                    ?: throw UnknownEnumEntryException("Unknown key type received: $value")
        }
    }
}
