package app.errorreporting;

import Ab.B_2;

import Ob.a_2;

import Pb.s_2;

import app.arrow.ArrowExceptionsKt;

import app.errors.ExpectedErrors;

import app.logging.Logger;

import io.sentry.Sentry;

import java.util.UUID;

public abstract class ErrorCapture {
    /**
     * Tagging and sending happen before the local log, and the returned metadata carries the same
     * error ID that went to Sentry.
     */
    public static final LoggedMetadata capture(Throwable throwable) {
        s_2.g(throwable, "throwable");
        LoggedMetadata loggedMetadata = captureWithTags(throwable, () -> sendToSentry(throwable));
        Logger.getInstance().log(throwable);
        return loggedMetadata;
    }

    private static final B_2 sendToSentry(Throwable throwable) {
        Sentry.captureException(ArrowExceptionsKt.unwrapArrow(throwable));
        return B_2.a;
    }

    /**
     * A new random ID is made for each call, so the same throwable reported twice gets two IDs.
     */
    private static final LoggedMetadata captureWithTags(Throwable throwable, a_2 callback) {
        UUID randomUUID = UUID.randomUUID();
        s_2.f(randomUUID, "randomUUID(...)");
        String errorId = ErrorId.fromUuid(randomUUID);
        Sentry.D();
        // Tags are set before the callback runs, so they are already in place when it sends the
        // event.
        try {
            Sentry.F("customTag-OS", "Android");
            Sentry.F("customTag-moduleVersion", "1.16.0");
            Sentry.F("customTag-errorIdentifier", errorId);
            Sentry.F("customTag-isExpected", String.valueOf(ExpectedErrors.isExpected(throwable)));
            Sentry.F("customTag-isTypedError", String.valueOf(ArrowExceptionsKt.arrowValidity(throwable)));
            callback.invoke();
        } catch (Exception e) {
        }
        Sentry.C();
        return new LoggedMetadata(errorId, null);
    }
}
