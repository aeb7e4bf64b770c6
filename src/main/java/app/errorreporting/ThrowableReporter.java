/*
 * Serves as the trust package's ErrorHandler by sending each handled throwable through
 * ErrorCapture.capture and dropping the returned metadata.
 */
package app.errorreporting;

import kotlin.jvm.internal.Intrinsics;

import app.trust.ErrorHandler;

public final class ThrowableReporter implements ErrorHandler {
    @Override
    public void handleError(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        ErrorCapture.capture(throwable);
    }
}
