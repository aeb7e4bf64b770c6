/*
 * Error that wraps a throwable thrown from a custom handler. Because it extends Error, catch
 * blocks for Exception do not catch it, and getCause returns the wrapped throwable from its own
 * field.
 */
package app.http;

import kotlin.jvm.internal.Intrinsics;

public final class CustomHandlerException extends Error {
    private final Throwable cause;

    public CustomHandlerException(Throwable cause) {
        super("Throwing exception from custom handler is an error. Please return it instead.");
        Intrinsics.checkNotNullParameter(cause, "cause");
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
