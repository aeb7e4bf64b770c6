package app.auth2;

import kotlin.coroutines.Continuation;

public interface RemoteFlowSessionSource {

    /**
     * Kotlin suspend function; the result comes back through the continuation.
     */
    Object startSession(String documentId, String deviceId, Continuation continuation);
}
