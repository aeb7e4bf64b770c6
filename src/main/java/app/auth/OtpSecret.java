package app.auth;

import kotlin.jvm.internal.Intrinsics;

/**
 * Static helpers on the raw secret String. toStringImpl puts the secret value into the returned
 * text.
 */
public final class OtpSecret {
	private final String value;

	public OtpSecret(String value) {
		this.value = value;
	}

	public final String getValue() {
		return this.value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OtpSecret && equalsImpl(this.value, ((OtpSecret) other).value);
	}

	@Override
	public int hashCode() {
		return hashCodeImpl(this.value);
	}

	@Override
	public String toString() {
		return toStringImpl(this.value);
	}


	public static OtpSecret validate(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		return new OtpSecret(value);
	}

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
