/*
 * Abstract context element that keeps the key it was built with and forwards fold, plus, get and
 * minusKey to CoroutineContext.Element.DefaultImpls, passing itself as the element.
 */
package Eb;

import Pb.Intrinsics;

import kotlin.jvm.functions.Function2;

public abstract class a_2 implements CoroutineContext.Element {
	/**
	 * Set once in the constructor after a non-null check and returned unchanged by getKey.
	 */
	private final CoroutineContext.Key key;

	public a_2(CoroutineContext.Key key) {
		Intrinsics.checkNotNullParameter(key, "key");
		this.key = key;
	}

	@Override
	public Object fold(Object initial, Function2 operation) {
		return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
	}

	@Override
	public CoroutineContext plus(CoroutineContext context) {
		return CoroutineContext.Element.DefaultImpls.plus(this, context);
	}

	@Override
	public CoroutineContext.Element get(CoroutineContext.Key key) {
		// The parameter key shadows the field, so the caller's key is forwarded, not this
		// element's.
		return CoroutineContext.Element.DefaultImpls.get(this, key);
	}

	@Override
	public CoroutineContext.Key getKey() {
		return key;
	}

	@Override
	public CoroutineContext minusKey(CoroutineContext.Key key) {
		return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
	}
}
