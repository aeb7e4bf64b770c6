package app.keyops;

import keyrequest.KeyRequest;

import kotlin.coroutines.Continuation;

/**
 * One suspend method per key request.
 */
public interface KeyDataHandler {
   Object handle(KeyRequest keyRequest, Continuation $completion);
}
