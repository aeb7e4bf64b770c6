package app.auth;

import Pb.Intrinsics;

/**
 * Static helpers over the token's raw String. Equality and hash follow the string, and toString
 * prints the value itself.
 */
public abstract class InteractiveLoginToken {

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
		return "InteractiveLoginToken(value=" + value + ")";
	}
}
