package app.auth;

import kotlin.jvm.internal.Intrinsics;

/**
 * A String application id with static helpers. validate wraps its input after the
 * null check.
 */
public final class ApplicationId extends StringValue {
	public ApplicationId(String value) {
		super(value);
	}

	@Override
	public String toString() {
		return toStringImpl(getValue());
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
