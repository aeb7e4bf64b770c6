/*
 * Holds two boolean switches, verbose and strict, both off by default.
 */
package app.config

class Flags(
    val verbose: Boolean = false,
    val strict: Boolean = false,
)
