package app.remoteflow;

import kotlin.jvm.internal.Intrinsics;

// Helpers for a client id that is passed around as a plain string.
public abstract class RemoteFlowReaderClientId {
    /**
     * Rejects only null. Every other string is returned unchanged.
     */
    public static String validate(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return id;
    }

    /**
     * Plain string equality on raw ids, where two nulls count as equal.
     */
    public static final boolean equalsImpl0(String id, String other) {
        return Intrinsics.areEqual(id, other);
    }

    public static int hashCodeImpl(String id) {
        return id.hashCode();
    }

    public static String toStringImpl(String id) {
        return "RemoteFlowReaderClientId(id=" + id + ")";
    }
}
