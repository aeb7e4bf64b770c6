package app.auth;

import Pb.Intrinsics;

/**
 * Static helpers on the raw secret String. toStringImpl puts the secret value into the returned
 * text.
 */
public abstract class OtpSecret {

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
		return "OtpSecret(value=" + value + ")";
	}
}
