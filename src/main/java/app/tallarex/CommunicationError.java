/*
 * Delegating TallaRex that ErrorReporter builds from a mapped throwable and that
 * ErrorJsonEncoder.encode turns into a JSON object. Each getter reads the wrapped TallaRexData,
 * and equality, hash code and text all derive from that one delegate.
 */
package app.tallarex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import kotlin.jvm.internal.Intrinsics;

/**
 * Error sent over the communication channel; every field comes from the wrapped TallaRexData.
 */
public final class CommunicationError implements TallaRex {

    @NonNull
    private final TallaRexData delegate;

    public CommunicationError(@NonNull TallaRexData tallaRexDelegate) {
        // Rejects a null delegate at construction, so the later getters never need a null check.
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
        if (!(other instanceof CommunicationError)) {
            return false;
        }
        @NonNull final CommunicationError communicationError = (CommunicationError) other;
        // Equality defers to TallaRexData.equals on the two delegates; a PromiseError with the
        // same delegate is still unequal because of the instanceof test above.
        if (!Intrinsics.areEqual(delegate, communicationError.delegate)) {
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
        // Uses the delegate's hash so that equal errors hash alike.
        return delegate.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        return "CommunicationError(tallaRexDelegate=" + delegate + ")";
    }
}
