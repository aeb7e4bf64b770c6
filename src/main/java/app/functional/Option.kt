/*
 * getOrNull returns a Some's value cast to the requested type, or null for any other Option.
 */
package app.functional

sealed class Option {
    fun <A> getOrNull(): A? {
        return if (this is Some) value as A else null
    }

    companion object
}
