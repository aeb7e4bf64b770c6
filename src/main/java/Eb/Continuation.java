/*
 * Callback that exposes a CoroutineContext and receives a result through resumeWith.
 */
package Eb;

public interface Continuation {
	CoroutineContext getContext();
	void resumeWith(Object result);
}
