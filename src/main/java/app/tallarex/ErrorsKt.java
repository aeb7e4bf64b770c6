package app.tallarex;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Converts a ReacterError event through the shared ErrorConverter.
 */
public abstract class ErrorsKt {

    @NonNull
    public static final ErrorResult toError(@NonNull ReacterError event) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        return ErrorConverter.instance.convert(event);
    }

}
