package app.auth2;

import kotlin.coroutines.Continuation;

import remoteflow.RemoteFlowSubmission;

/**
 * Both calls are Kotlin suspend functions returning through the continuation.
 */
public interface RemoteFlowRemoteDataSource {

    Object fetchFlow(String deviceId, Continuation continuation);

    Object submitResponse(RemoteFlowSubmission remoteFlowSubmission, Continuation continuation);
}
