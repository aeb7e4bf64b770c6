package app.handover.session;

import Eb.Continuation;

/**
 * Processes a single document.
 */
public interface DocumentStep {
    /**
     * Processes the document.
     *
     * @param document the document to process
     */
    Object process(IssuerDataAuthDocument document, Continuation continuation);
}
