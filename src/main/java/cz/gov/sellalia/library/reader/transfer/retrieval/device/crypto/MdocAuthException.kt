/*
 * Open base for mdoc authentication errors that overrides only the cause, which defaults to null.
 */
package cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto

open class MdocAuthException(
    override val cause: Throwable? = null
) : Exception()
