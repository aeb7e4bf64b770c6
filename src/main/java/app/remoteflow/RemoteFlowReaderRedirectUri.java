/*
 * Wraps a redirect URI string as a typed value, with static helpers that compare, hash and print
 * the raw string so that either form can be used.
 */
package app.remoteflow;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteFlowReaderRedirectUri {
    private final String value;

    // Public, so Kotlin code builds it directly, as it would the value class.
    public RemoteFlowReaderRedirectUri(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Creates an instance directly; validate, which only null-checks and returns its argument, is
     * a separate step that this method does not call.
     */
    public static final RemoteFlowReaderRedirectUri of(String value) {
        return new RemoteFlowReaderRedirectUri(value);
    }

    public static String validate(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(this.value, obj);
    }

    /**
     * Unlike equals_impl_0, which compares two raw strings, this method first requires the other
     * object to be a RemoteFlowReaderRedirectUri, so a comparison with a plain String gives false.
     */
    public static boolean equalsImpl(String value, Object obj) {
        if (!(obj instanceof RemoteFlowReaderRedirectUri)) {
            return false;
        }
        return Intrinsics.areEqual(value, ((RemoteFlowReaderRedirectUri) obj).unboxImpl());
    }

    public static final boolean equals_impl_0(String value, String other) {
        return Intrinsics.areEqual(value, other);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    public static int hashCodeImpl(String value) {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return toStringImpl(this.value);
    }

    public static String toStringImpl(String value) {
        return "RemoteFlowReaderRedirectUri(value=" + value + ")";
    }

    public final String unboxImpl() {
        return this.value;
    }
}
