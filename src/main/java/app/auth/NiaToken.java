/*
 * Wraps a token string with value-based equality; equals, hashCode and toString forward to static
 * helpers that work on the raw string.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class NiaToken {
	private final String value;

	private NiaToken(String value) {
		this.value = value;
	}

	/**
	 * Performs no null check; only validate does, and validate returns the string itself rather
	 * than a NiaToken.
	 */
	public static final NiaToken create(String value) {
		return new NiaToken(value);
	}

	public static String validate(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		return value;
	}

	public static boolean equalsImpl(String value, Object other) {
		// Anything that is not a NiaToken, including null, compares unequal; otherwise the wrapped
		// strings are compared null-safely.
		return (!(other instanceof NiaToken) ? false : Intrinsics.areEqual(value, ((NiaToken)other).getValue()));
	}

	public static final boolean equalsValues(String firstValue, String secondValue) {
		return Intrinsics.areEqual(firstValue, secondValue);
	}

	public static int hashCodeImpl(String value) {
		return value.hashCode();
	}

	public static String toStringImpl(String value) {
		return "NiaToken(value=" + value + ")";
	}

	@Override
	public boolean equals(Object other) {
		return equalsImpl(this.value, other);
	}

	public final String getValue() {
		return this.value;
	}

	@Override
	public int hashCode() {
		return hashCodeImpl(this.value);
	}

	@Override
	public String toString() {
		return toStringImpl(this.value);
	}
}
