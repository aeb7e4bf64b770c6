package app.handover.session;

import Eb.Continuation;

/**
 * Single-step producer; the caller passes its continuation and gets an untyped result.
 */
public interface ReaderSessionStep {
    Object generate(Continuation continuation);
}
