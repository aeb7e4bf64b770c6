package app.handover.session

import app.mdoc.DocumentValidityInfo

/**
 * Processes a single document. Was a Java interface with an explicit Continuation; declared in
 * Kotlin so IssuerAuthValidator can implement it with a suspend fun.
 */
interface DocumentStep {
    /**
     * Processes the document.
     *
     * @param document the document to process
     */
    suspend fun process(document: IssuerDataAuthDocument): DocumentValidityInfo
}
