/*
 * Reports a throwable as a common event: it takes an error id from ErrorCapture, unwraps the
 * throwable, maps it to a CommunicationError, and sends that error with the unwrapped exception
 * through the given CloseHandler.
 */
package app.tallarex;

import androidx.annotation.NonNull;

import app.arrow.ArrowExceptionsKt;
import app.errorreporting.ErrorCapture;
import app.events.CloseHandler;

import kotlin.jvm.internal.Intrinsics;

public abstract class ErrorReporter {

    private static final ReacterError.Exceptions.Entry buildEvent(Throwable throwable, String fingerprint) {
        final Throwable exception = ArrowExceptionsKt.unwrapArrow(throwable);
        CommunicationError error = new CommunicationError(TallaRexMapper.toTallaRexDelegate(exception, fingerprint));
        return new ReacterError.Exceptions.Entry(error, exception);
    }

    public static final void report(@NonNull Throwable throwable, @NonNull CloseHandler sendCommonEvent) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        Intrinsics.checkNotNullParameter(sendCommonEvent, "sendCommonEvent");
        // The error id is captured from the throwable as passed, before buildEvent unwraps it.
        ReacterError.Exceptions.Entry event = buildEvent(throwable, ErrorCapture.capture(throwable).getErrorId());
        sendCommonEvent.handle(event);
    }
}
