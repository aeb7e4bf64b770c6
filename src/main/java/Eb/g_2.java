/*
 * Starts a two-argument function as a coroutine: builds a continuation from it, the parameter and
 * the completion, then resumes it once.
 */
package Eb;

import Ab.B_2;

import Ab.m_2;

import Pb.Intrinsics;

import kotlin.jvm.functions.Function2;

public abstract class g_2 {

	public static final void startCoroutine(Function2 function2, Object param, Continuation completion) {
		Intrinsics.checkNotNullParameter(function2, "<this>");
		Intrinsics.checkNotNullParameter(completion, "completion");
		Continuation continuation = Fb.b_2.c(Fb.b_2.a(function2, param, completion));
		m_2.a_2 companion = m_2.d;
		// The resume call is made directly on the caller's thread.
		continuation.resumeWith(m_2.b(B_2.a));
	}
}
