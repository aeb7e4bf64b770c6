package app.mdoc.session

import app.certificate2.CertificateOwnerName
import deviceauth.SessionTranscriptCbor

/**
 * Reader authentication of one document request. Kotlin, because DefaultBelraRoProvider implements
 * it with a suspend function (the decompiled Java form took a Continuation).
 */
interface DocumentProcessor {
    /**
     * Suspending call: returns the reader certificate's owner name once the reader is authenticated.
     */
    suspend fun process(document: BelraRoDocument): CertificateOwnerName

    fun interface DocumentProcessorFactory {
        /**
         * Each processor is bound to one session transcript.
         */
        fun create(sessionTranscript: SessionTranscriptCbor): DocumentProcessor
    }
}
