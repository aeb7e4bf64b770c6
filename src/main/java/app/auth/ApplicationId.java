package app.auth;

import Pb.Intrinsics;

/**
 * Static helpers for a raw String application id. validate returns its input unchanged after the
 * null check.
 */
public abstract class ApplicationId {

	public static String validate(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		return value;
	}

	public static final boolean equalsImpl(String firstValue, String secondValue) {
		return Intrinsics.areEqual(firstValue, secondValue);
	}

	public static int hashCodeImpl(String value) {
		return value.hashCode();
	}

	public static String toStringImpl(String value) {
		return "ApplicationId(value=" + value + ")";
	}
}
