package app.auth2;

import kotlin.coroutines.Continuation;

import remoteflow.RemoteFlowSubmission;

/**
 * Repository view of the remote flow; it has the same suspend signatures as the data source.
 */
public interface RemoteFlowRepository {

    Object fetchFlow(String deviceId, Continuation continuation);


    Object submitResponse(RemoteFlowSubmission remoteFlowSubmission, Continuation continuation);
}
