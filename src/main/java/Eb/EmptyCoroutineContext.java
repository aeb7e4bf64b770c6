/*
 * Singleton context with no elements: fold returns the initial value without calling operation,
 * plus returns its argument, get yields null and minusKey returns itself.
 */
package Eb;

import Pb.Intrinsics;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
	/**
	 * The only instance, since the constructor is private; hashCode is fixed at 0.
	 */
	public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

	private EmptyCoroutineContext() {
	}

	@Override
	public Object fold(Object initial, Function2 operation) {
		// The non-null checks run before the fixed result, so a null argument throws even though
		// it is otherwise ignored.
		Intrinsics.checkNotNullParameter(operation, "operation");
		return initial;
	}

	@Override
	public CoroutineContext plus(CoroutineContext context) {
		Intrinsics.checkNotNullParameter(context, "context");
		return context;
	}

	@Override
	public CoroutineContext.Element get(CoroutineContext.Key key) {
		Intrinsics.checkNotNullParameter(key, "key");
		return null;
	}

	public int hashCode() {
		return 0;
	}

	@Override
	public CoroutineContext minusKey(CoroutineContext.Key key) {
		Intrinsics.checkNotNullParameter(key, "key");
		return this;
	}

	public String toString() {
		return "EmptyCoroutineContext";
	}
}
