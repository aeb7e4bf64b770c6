package device.engagement;

import Eb.Continuation;

/**
 * Every handler takes the caller's continuation and returns an untyped result.
 */
public interface SessionHandler {
    public abstract Object handleDevice(Continuation continuation);

    public abstract Object handleEngagement(Continuation continuation);

    public abstract Object handleReader(Continuation continuation);

    public abstract Object handleSession(Continuation continuation);
}
