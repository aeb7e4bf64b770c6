/*
 * Delegating TallaRex returned to a promise; ErrorJsonEncoder.encodeToString renders it as JSON
 * text. It mirrors CommunicationError, so every getter, equals, hashCode and toString is driven by
 * the single wrapped TallaRexData.
 */
package app.tallarex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import kotlin.jvm.internal.Intrinsics;

/**
 * Error handed back to a promise; every field comes from the wrapped TallaRexData.
 */
public final class PromiseError implements TallaRex {

    @NonNull
    private final TallaRexData delegate;

    public PromiseError(@NonNull TallaRexData tallaRexDelegate) {
        // A null delegate is rejected here, so the getters can read it without checks.
        Intrinsics.checkNotNullParameter(tallaRexDelegate, "tallaRexDelegate");
        this.delegate = tallaRexDelegate;
    }

    @Override
    public int getCode() {
        return delegate.getCode();
    }

    @Override
    @Nullable
    public String getApiCode() {
        return delegate.getApiCode();
    }

    @Override
    @NonNull
    public String getErrorId() {
        return delegate.getErrorId();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PromiseError)) {
            return false;
        }
        @NonNull final PromiseError promiseError = (PromiseError) other;
        // Two PromiseErrors are equal only when TallaRexData.equals holds for their delegates;
        // other TallaRex types never match.
        if (!Intrinsics.areEqual(delegate, promiseError.delegate)) {
            return false;
        }
        return true;
    }

    @Override
    @NonNull
    public String getMessage() {
        return delegate.getMessage();
    }

    @Override
    @NonNull
    public String getType() {
        return delegate.getType();
    }

    @Override
    @CanIgnoreReturnValue
    public int hashCode() {
        // Hashes the delegate to keep hashCode consistent with equals.
        return delegate.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the delegate's own toString inside PromiseError(tallaRexDelegate=...).
        return "PromiseError(tallaRexDelegate=" + delegate + ")";
    }
}
