package app.auth;

import kotlin.jvm.internal.Intrinsics;

/**
 * Static helpers for a raw String application id. validate returns its input unchanged after the
 * null check.
 */
public final class ApplicationId {
	private final String value;

	public ApplicationId(String value) {
		this.value = value;
	}

	public final String getValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ApplicationId && equalsImpl(this.value, ((ApplicationId) other).value);
	}

	@Override
	public int hashCode() {
		return hashCodeImpl(this.value);
	}

	@Override
	public String toString() {
		return toStringImpl(this.value);
	}


	public static ApplicationId validate(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		return new ApplicationId(value);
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
