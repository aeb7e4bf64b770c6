/*
 * Abstract key that records the root of its chain of base keys, so isSubKey matches both itself
 * and that root; tryCast casts the result of safeCast.h to Element.
 */
package Eb;

import Ob.l_2;

import Pb.Intrinsics;

public abstract class b_2 implements CoroutineContext.Key {
	private final l_2 safeCast;
	private final CoroutineContext.Key topmostKey;

	public b_2(CoroutineContext.Key baseKey, l_2 safeCast) {
		Intrinsics.checkNotNullParameter(baseKey, "baseKey");
		Intrinsics.checkNotNullParameter(safeCast, "safeCast");
		this.safeCast = safeCast;
		b_2 abstractKey = baseKey instanceof b_2 ? (b_2) baseKey : null;
		// Chains collapse: with plain key A, B built on A and C built on B, C's topmostKey is A,
		// so C.isSubKey(A) is true but C.isSubKey(B) is false.
		this.topmostKey = abstractKey != null ? abstractKey.topmostKey : baseKey;
	}

	public final boolean isSubKey(CoroutineContext.Key key) {
		Intrinsics.checkNotNullParameter(key, "key");
		return key == this || topmostKey == key;
	}

	public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
		Intrinsics.checkNotNullParameter(element, "element");
		return (CoroutineContext.Element) safeCast.h(element);
	}
}
