package app.auth2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import remoteflow.KeyLocation;
import remoteflow.RemoteFlowResponse;

/**
 * Kotlin suspend function: the result is delivered through the continuation, so the returned
 * Object may be the suspension marker rather than the result.
 */
public interface DataResolver {
    Object resolve(DataToResolve dataToResolve, Continuation continuation);

    /**
     * Immutable value pair. Both fields are required non-null, and equality and hash cover both of
     * them.
     */
    final class DataToResolve {

        private final KeyLocation requestedDeviceInfo;

        private final RemoteFlowResponse remoteFlowResponse;

        public DataToResolve(KeyLocation requestedDeviceInfo, RemoteFlowResponse remoteFlowResponse) {
            Intrinsics.checkNotNullParameter(requestedDeviceInfo, "requestedDeviceInfo");
            Intrinsics.checkNotNullParameter(remoteFlowResponse, "remoteFlowResponse");
            this.requestedDeviceInfo = requestedDeviceInfo;
            this.remoteFlowResponse = remoteFlowResponse;
        }

        public final RemoteFlowResponse getRemoteFlowResponse() {
            return remoteFlowResponse;
        }
        public final KeyLocation getRequestedDeviceInfo() {
            return requestedDeviceInfo;

        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DataToResolve)) return false;

            DataToResolve other = (DataToResolve) o;
            if (!Intrinsics.areEqual(this.requestedDeviceInfo, other.requestedDeviceInfo)) return false;
            if (!Intrinsics.areEqual(this.remoteFlowResponse, other.remoteFlowResponse)) return false;
            return true;
        }

        public int hashCode() {
            // Both fields are non-null after construction, so no null guard is needed here.
            int result = this.requestedDeviceInfo.hashCode();
            result = result * 31 + this.remoteFlowResponse.hashCode();
            return result;
        }

        public String toString() {
            KeyLocation deviceInfo = this.requestedDeviceInfo;
            RemoteFlowResponse response = this.remoteFlowResponse;
            return "DataToResolve(requestedDeviceInfo=" + deviceInfo + ", remoteFlowResponse=" + response + ")";
        }
    }
}
