package app.remoteflow;

import kotlin.jvm.internal.Intrinsics;

// Helpers for a client id that is passed around as a plain string.
public final class RemoteFlowReaderClientId {
    // An instance wraps one id, so Kotlin code and the stores can pass it typed.
    private final String id;

    public RemoteFlowReaderClientId(String id) {
        this.id = validate(id);
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RemoteFlowReaderClientId && equalsImpl0(this.id, ((RemoteFlowReaderClientId) other).id);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.id);
    }

    @Override
    public String toString() {
        return toStringImpl(this.id);
    }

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
