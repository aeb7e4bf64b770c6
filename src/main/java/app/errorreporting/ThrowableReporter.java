package app.errorreporting;

import Pb.s_2;

import app.trust.ErrorHandler;

/**
 * Passes every reported throwable to ErrorCapture, which sends it and logs it.
 */
public final class ThrowableReporter implements ErrorHandler {
    @Override
    public void handleError(Throwable throwable) {
        s_2.g(throwable, "throwable");
        ErrorCapture.capture(throwable);
    }
}
