/*
 * Packs a channel operation outcome into one field: any plain value means success, while a Failed
 * marker means failure, and its Closed subclass also carries the close cause.
 */
package app.flow2

@JvmInline
internal value class ChannelResult<out T> @PublishedApi internal constructor(
    @PublishedApi internal val holder: Any?
) {
    val isSuccess: Boolean get() = holder !is Failed

    val isClosed: Boolean get() = holder is Closed

    /**
     * Null both for a plain failure and for a close without a cause.
     */
    fun exceptionOrNull(): Throwable? = (holder as? Closed)?.cause

    override fun toString(): String =
        if (holder is Closed) holder.toString() else "Value($holder)"

    companion object {
        /**
         * One shared instance, since a plain failure carries no data.
         */
        private val failed = Failed()

        internal fun <E> success(value: E): ChannelResult<E> =
            ChannelResult(value)

        internal fun failed(): ChannelResult<Nothing> =
            ChannelResult(failed)

        internal fun closed(cause: Throwable?): ChannelResult<Nothing> =
            ChannelResult(Closed(cause))
    }

    internal open class Failed {
        override fun toString(): String = "Failed"
    }

    internal class Closed(@JvmField internal val cause: Throwable?) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        /**
         * A null cause hashes to 0, so all causeless Closed values are equal and hash alike.
         */
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }
}
