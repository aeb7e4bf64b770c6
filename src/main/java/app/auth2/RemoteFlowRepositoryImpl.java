/*
 * Adapts a remote data source to the RemoteFlowRepository interface by forwarding each call
 * unchanged, including the coroutine Continuation, so the data source alone decides what each call
 * returns.
 */
package app.auth2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import remoteflow.RemoteFlowResult;

public final class RemoteFlowRepositoryImpl implements RemoteFlowRepository {
    private final RemoteFlowRemoteDataSource remoteDataSource;

    public RemoteFlowRepositoryImpl(RemoteFlowRemoteDataSource remoteFlowRemoteDataSource) {
        super();
        Intrinsics.checkNotNullParameter(remoteFlowRemoteDataSource, "remoteFlowRemoteDataSource");
        this.remoteDataSource = remoteFlowRemoteDataSource;
    }

    @Override
    public Object fetchFlow(String deviceId, Continuation continuation) {
        // The Object returned is whatever the data source returns, which under Kotlin's suspend
        // calling convention is either the result or the suspension marker.
        return remoteDataSource.fetchFlow(deviceId, continuation);
    }

    @Override
    public Object submitResponse(RemoteFlowResult remoteFlowSubmission, Continuation continuation) {
        return remoteDataSource.submitResponse(remoteFlowSubmission, continuation);
    }
}
