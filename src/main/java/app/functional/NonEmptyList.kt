/*
 * Wraps a list built from a head element plus a tail, so it always holds at least one element, and
 * delegates every List operation to the wrapped list.
 */
package app.functional

@JvmInline
value class NonEmptyList<out A> private constructor(val all: List<A>) : List<A> by all {
    constructor(a: A, tail: List<A>) : this(listOf(a) + tail)

    /**
     * Returns false without checking, because the public constructor always puts the head in the
     * list.
     */
    override fun isEmpty(): Boolean = false

    // Also equal to a plain list holding the same elements.
    @Suppress("RESERVED_MEMBER_INSIDE_VALUE_CLASS")
    override fun equals(other: Any?): Boolean =
        if (other is NonEmptyList<*>) all == other.all else all == other

    /**
     * Hashing the wrapped list keeps hash codes consistent with equality to plain lists.
     */
    @Suppress("RESERVED_MEMBER_INSIDE_VALUE_CLASS")
    override fun hashCode(): Int = all.hashCode()

    override fun toString(): String = "NonEmptyList(${all.joinToString()})"

    companion object {
        private val EMPTY = nonEmptyListOf(Unit)
    }
}
