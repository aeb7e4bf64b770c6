package app.keyops;

import keyrequest.KeyAlias;

import kotlin.coroutines.Continuation;

/**
 * One suspend method per status request.
 */
public interface KeyOperationHandler {
   Object handle(KeyAlias.InstanceStatusRequest instanceStatusRequest, Continuation $completion);
}
