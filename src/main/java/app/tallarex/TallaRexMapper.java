/*
 * Builds a TallaRexData from a throwable and a caller-supplied error id. The code comes from
 * ExceptionMessages, the API code only from an ErrorCodeException, the type from the unwrapped
 * throwable's class name, and the message from the throwable itself.
 */
package app.tallarex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Reflection;

import app.arrow.ArrowExceptionsKt;
import errors.ExceptionMessages;

import cz.gov.sellalia.library.common.internal.core.model.exception.ErrorCodeException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Maps any Throwable to TallaRexData for the React layer.
 */
public abstract class TallaRexMapper {

    @NonNull
    public static final TallaRexData toTallaRexDelegate(@NonNull Throwable throwable, @NonNull String errorId) {
        Intrinsics.checkNotNullParameter(throwable, "$this$toTallaRexDelegate");
        Intrinsics.checkNotNullParameter(errorId, "errorId");
        final int code = ExceptionMessages.errorCode(throwable);
        final ErrorCodeException errorCodeException;
        // Only an ErrorCodeException carries an API code; every other throwable yields a null
        // apiCode.
        if (throwable instanceof ErrorCodeException) {
            errorCodeException = (ErrorCodeException) throwable;
        } else {
            errorCodeException = null;
        }
        @Nullable String apiCode;
        if (errorCodeException != null) {
            apiCode = errorCodeException.getApiErrorCode();
        } else {
            apiCode = null;
        }

        // The type is the Kotlin simple name of the unwrapped throwable's class, e.g. IOException.
        // It is null for classes without a name, such as anonymous ones, and that case throws
        // IllegalArgumentException.
        @Nullable final String type = Reflection.getOrCreateKotlinClass(ArrowExceptionsKt.unwrapArrow(throwable).getClass()).getSimpleName();
        if (type == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        @Nullable final String nullStringIfBlankMsg;
        if (apiCode != null) {
            nullStringIfBlankMsg = apiCode;
        } else {
            nullStringIfBlankMsg = null;
        }

        @Nullable String nullStringIfBlank = throwable.getMessage();
        // A null message becomes an empty string, since TallaRexData requires a non-null message.
        if (nullStringIfBlank == null) {
            nullStringIfBlank = "";
        }
        return new TallaRexData(type, code, nullStringIfBlankMsg, errorId, nullStringIfBlank, TallaRex.Metadata.EmptyMetadata.instance);
    }

}
