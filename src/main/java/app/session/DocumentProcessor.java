package app.session;

import app.share.ShareResponse;

import Eb.Continuation;

/**
 * Handles one shared item. It takes a Continuation and returns its result as Object.
 */
public interface DocumentProcessor {
    Object process(ShareResponse.ShareItem shareItem, Continuation continuation);
}
