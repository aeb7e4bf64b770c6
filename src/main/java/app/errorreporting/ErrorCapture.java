/*
 * Reports a throwable to Sentry under a fresh random error identifier and a set of tags, then
 * writes it to the app logger. It returns that identifier wrapped in LoggedMetadata.
 */
package app.errorreporting;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import app.arrow.ArrowExceptionsKt;

import app.errors.ExpectedErrors;

import app.logging.Logger;

import io.sentry.Sentry;

import java.util.UUID;

public abstract class ErrorCapture {
    public static final LoggedMetadata capture(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // The returned metadata carries the same id that is set as customTag-errorIdentifier on
        // the Sentry event.
        LoggedMetadata loggedMetadata = captureWithTags(throwable, () -> sendToSentry(throwable));
        Logger.getInstance().log(throwable);
        return loggedMetadata;
    }

    private static final Unit sendToSentry(Throwable throwable) {
        Sentry.captureException(ArrowExceptionsKt.unwrapArrow(throwable));
        return Unit.INSTANCE;
    }

    private static final LoggedMetadata captureWithTags(Throwable throwable, Function0 callback) {
        UUID randomUUID = UUID.randomUUID();
        Intrinsics.checkNotNullExpressionValue(randomUUID, "randomUUID(...)");
        String errorId = ErrorId.fromUuid(randomUUID);
        // The tags below are set on a pushed scope, so they attach only to this capture, and
        // popScope afterwards discards them before later events.
        Sentry.pushScope();
        try {
            Sentry.setTag("customTag-OS", "Android");
            Sentry.setTag("customTag-moduleVersion", "1.16.0");
            Sentry.setTag("customTag-errorIdentifier", errorId);
            Sentry.setTag("customTag-isExpected", String.valueOf(ExpectedErrors.isExpected(throwable)));
            Sentry.setTag("customTag-isTypedError", String.valueOf(ArrowExceptionsKt.arrowValidity(throwable)));
            // An Exception thrown while tagging or sending is swallowed, so it does not reach the
            // caller, and popScope still runs.
            callback.invoke();
        } catch (Exception e) {
        }
        Sentry.popScope();
        return new LoggedMetadata(errorId);
    }
}
