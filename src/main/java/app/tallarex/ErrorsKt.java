package app.tallarex;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Converts an ErrorEvent through the shared ErrorConverter.
 */
public abstract class ErrorsKt {

    @NonNull
    public static final ErrorResult toError(@NonNull ErrorEvent event) {
        Intrinsics.checkNotNullParameter(event, "<this>");
        return ErrorConverter.instance.convert(event);
    }

}
