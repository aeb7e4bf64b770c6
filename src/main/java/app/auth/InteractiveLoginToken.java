/*
 * String-backed login token wrapper; validate null-checks and then wraps, while the constructor
 * does no check.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class InteractiveLoginToken extends StringValue {
	public InteractiveLoginToken(String value) {
		super(value);
	}

	@Override
	public String toString() {
		return toStringImpl(getValue());
	}

	public static InteractiveLoginToken validate(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		return new InteractiveLoginToken(value);
	}

	/**
	 * Compares raw strings with Intrinsics.areEqual, so two nulls are equal, whereas hashCodeImpl
	 * throws on null.
	 */
	public static final boolean equalsImpl(String firstValue, String secondValue) {
		return Intrinsics.areEqual(firstValue, secondValue);
	}

	public static int hashCodeImpl(String value) {
		return value.hashCode();
	}

	public static String toStringImpl(String value) {
		return "InteractiveLoginToken(value=" + value + ")";
	}
}
