/*
 * Creates continuations that run a suspend lambda with an explicit receiver, using a lighter
 * wrapper when the completion's context is EmptyCoroutineContext and a context-carrying wrapper
 * otherwise. createCoroutine returns a continuation that has not started: a compiled suspend
 * lambda builds its own state machine through create, and any other function object gets a small
 * state machine that calls it on the first resume. createCoroutine3 and createCoroutineWrapped
 * call the lambda at once, with a pass-through continuation around the completion. They return
 * whatever that call returns, which may be the suspension marker.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

object CoroutineStarter {

    fun createCoroutine(
        function: suspend Any?.() -> Any?,
        receiver: Any?,
        completion: Continuation<Any?>,
    ): Continuation<Unit> {
        // The continuation returned here, not the argument, is the completion used from here on.
        val coroutine = probeCoroutineCreated(completion)
        // A suspend lambda compiled by Kotlin is itself a BaseContinuationImpl, and create gives a
        // fresh instance bound to receiver and completion without running it.
        return if (function is BaseContinuationImpl) {
            function.create(receiver, coroutine)
        } else {
            val context = coroutine.context
            // RestrictedContinuationImpl only accepts an empty context, so any other context,
            // which may hold a dispatcher, goes to the ContinuationImpl-based wrapper.
            if (context === EmptyCoroutineContext) UnconfinedStartCoroutine(coroutine, function, receiver)
            else DispatchedStartCoroutine(coroutine, context, function, receiver)
        }
    }

    private fun wrapCompletion(completion: Continuation<Any?>): Continuation<Any?> {
        val context = completion.context
        return if (context === EmptyCoroutineContext) UnconfinedResumeContinuation(completion)
        else DispatchedResumeContinuation(completion, context)
    }

    /**
     * Continuations that are not ContinuationImpl, including RestrictedContinuationImpl, have no
     * interceptor lookup and come back unchanged.
     */
    fun intercepted(completion: Continuation<Any?>): Continuation<Any?> =
        (completion as? ContinuationImpl)?.intercepted() ?: completion

    fun createCoroutine3(
        function: suspend Any?.(Any?) -> Any?,
        receiver: Any?,
        value: Any?,
        completion: Continuation<Any?>,
    ): Any? {
        val wrapped = wrapCompletion(probeCoroutineCreated(completion))
        // On the JVM a suspend function with a receiver and one parameter is a Function3 that
        // takes the continuation last, so the lambda runs now on the caller's thread.
        return (function as Function3<Any?, Any?, Continuation<Any?>, Any?>).invoke(receiver, value, wrapped)
    }

    fun createCoroutineWrapped(
        function: suspend Any?.() -> Any?,
        receiver: Any?,
        completion: Continuation<Any?>,
    ): Any? {
        val wrapped = wrapCompletion(probeCoroutineCreated(completion))
        return (function as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, wrapped)
    }

    private class UnconfinedStartCoroutine(
        completion: Continuation<Any?>,
        private val function: suspend Any?.() -> Any?,
        private val receiver: Any?,
    ) : RestrictedContinuationImpl(completion) {
        /**
         * The value is 0 before the lambda is called, 1 while it is suspended and 2 once its
         * outcome has been returned; any further resume throws.
         */
        private var label = 0

        override fun invokeSuspend(result: Result<Any?>): Any? =
            when (label) {
                0 -> {
                    label = 1
                    // A failure passed to the starting resume is rethrown here, so the lambda is
                    // never called.
                    result.getOrThrow()
                    (function as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
                }
                1 -> {
                    label = 2
                    // The lambda's final value, or its exception, is returned to
                    // BaseContinuationImpl.resumeWith, which passes it on to completion.
                    result.getOrThrow()
                }
                else -> throw IllegalStateException("This coroutine had already completed")
            }
    }

    /**
     * Same states as UnconfinedStartCoroutine, but keeping context lets intercepted resolve the
     * context's dispatcher.
     */
    private class DispatchedStartCoroutine(
        completion: Continuation<Any?>,
        context: CoroutineContext,
        private val function: suspend Any?.() -> Any?,
        private val receiver: Any?,
    ) : ContinuationImpl(completion, context) {
        private var label = 0

        override fun invokeSuspend(result: Result<Any?>): Any? =
            when (label) {
                0 -> {
                    label = 1
                    result.getOrThrow()
                    (function as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
                }
                1 -> {
                    label = 2
                    result.getOrThrow()
                }
                else -> throw IllegalStateException("This coroutine had already completed")
            }
    }

    private class UnconfinedResumeContinuation(
        completion: Continuation<Any?>,
    ) : RestrictedContinuationImpl(completion) {
        override fun invokeSuspend(result: Result<Any?>): Any? {
            return result.getOrThrow()
        }
    }

    private class DispatchedResumeContinuation(
        completion: Continuation<Any?>,
        context: CoroutineContext,
    ) : ContinuationImpl(completion, context) {
        override fun invokeSuspend(result: Result<Any?>): Any? {
            return result.getOrThrow()
        }
    }
}
