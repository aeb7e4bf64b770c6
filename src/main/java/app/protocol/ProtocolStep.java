package app.protocol;

import Eb.Continuation;

/**
 * A step offers execute with a StepInput and finish, and each takes a Continuation.
 */
public interface ProtocolStep {

	Object execute(StepInput input, Continuation continuation);

	Object finish(Continuation continuation);
}
