package app.mdoc.session;

import kotlin.coroutines.Continuation;

import deviceauth.SessionTranscriptCbor;

public interface DocumentProcessor {
    /**
     * Suspending call: the result arrives through the continuation.
     */
    Object process(BelraRoDocument  document,  Continuation $completion);

    public interface DocumentProcessorFactory {
        /**
         * Each processor is bound to one session transcript.
         */
        DocumentProcessor create(SessionTranscriptCbor  sessionTranscript);
    }
}
