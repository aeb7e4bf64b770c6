/*
 * Signals a version string not in "major.minor" form, optionally carrying its cause.
 */
package cz.gov.sellalia.library.common.internal.iso.model

class InvalidSemanticVersionException(
    invalidVersion: String,
    override val cause: Throwable? = null
) : Exception() {

    /**
     * Built from the rejected input.
     */
    override val message: String =
        "Invalid version format. Expected \"major.minor\", but was \"$invalidVersion\"."
}
