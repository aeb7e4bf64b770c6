/*
 * Builds a new SparseArray with the same keys, each value passed through modifier.h; the input
 * array is not written to.
 */
package app.hex;

import Ob.l_2;

import Pb.Intrinsics;

import android.util.SparseArray;

public abstract class SparseArrays {

	public static final SparseArray mapValues(SparseArray $this$mapValues, l_2 modifier) {
		Intrinsics.checkNotNullParameter($this$mapValues, "<this>");
		Intrinsics.checkNotNullParameter(modifier, "modifier");
		SparseArray result = new SparseArray($this$mapValues.size());
		int size = $this$mapValues.size();
		// Walks by index, so the keys keep their order; an empty input gives an empty result.
		for (int i = 0; i < size; i++) {
			result.put($this$mapValues.keyAt(i), modifier.h($this$mapValues.valueAt(i)));
		}
		return result;
	}
}
