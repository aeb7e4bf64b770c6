/*
 * Either models a value that is one of two cases, Left or Right, each holding one untyped value,
 * and isLeft tells which case an instance is.
 */
package app.functional

sealed class Either {
    val isLeft get() = this is Left

    class Left(val value: Any?) : Either() {
        /**
         * Equality and hashing depend only on the held value, so two Lefts with equal values are
         * equal, but a Left never equals a Right holding the same value.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Left) return false
            if (value != other.value) return false
            return true
        }

        override fun hashCode(): Int = value?.hashCode() ?: 0
        override fun toString(): String = "Either.Left($value)"
        companion object
    }

    class Right(val value: Any?) : Either() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Right) return false
            if (value != other.value) return false
            return true
        }

        override fun hashCode(): Int = value?.hashCode() ?: 0
        override fun toString(): String = "Either.Right($value)"
        companion object {
            private val RIGHT_UNIT: Either = Right(Unit)
        }
    }

    companion object
}
