/*
 * String-backed OTP secret wrapper; validate null-checks and wraps, while the constructor does no
 * check.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class OtpSecret extends StringValue {
	public OtpSecret(String value) {
		super(value);
	}

	@Override
	public String toString() {
		return toStringImpl(getValue());
	}

	public static OtpSecret validate(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		return new OtpSecret(value);
	}

	/**
	 * Treats two nulls as equal, while hashCodeImpl throws NullPointerException on null.
	 */
	public static final boolean equalsImpl(String firstValue, String secondValue) {
		return Intrinsics.areEqual(firstValue, secondValue);
	}

	public static int hashCodeImpl(String value) {
		return value.hashCode();
	}

	public static String toStringImpl(String value) {
		return "OtpSecret(value=" + value + ")";
	}
}
