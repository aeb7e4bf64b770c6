/*
 * Immutable value holding every TallaRex field plus a Metadata object. CommunicationError and
 * PromiseError wrap it and forward their getters here, and TallaRexMapper builds it from a
 * throwable.
 */
package app.tallarex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class TallaRexData implements TallaRex {

    @NonNull
    private final String type;
    /**
     * Numeric error code; TallaRexMapper fills it from ExceptionMessages.errorCode.
     */
    private final int code;

    @Nullable
    private final String apiCode;

    @NonNull
    private final String errorId;

    @NonNull
    private final String message;

    /**
     * TallaRexMapper always passes EmptyMetadata.instance here.
     */
    @NonNull
    private final TallaRex.Metadata metadata;

    /**
     * type, errorId, message and metadata are null-checked and throw on null; apiCode may be null,
     * and code can be any int.
     */
    public TallaRexData(@NonNull String type, int code, @Nullable String apiCode, @NonNull String errorId, @NonNull String message, @NonNull TallaRex.Metadata metadata) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(errorId, "errorId");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(metadata, "metadata");
        this.type = type;
        this.code = code;
        // Kept as given, with no null check, since the field is nullable.
        this.apiCode = apiCode;
        this.errorId = errorId;
        this.message = message;
        this.metadata = metadata;
    }

    @NonNull
    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Nullable
    @Override
    public String getApiCode() {
        return this.apiCode;
    }

    @NonNull
    @Override
    public String getErrorId() {
        return this.errorId;
    }

    @NonNull
    @Override
    public String getMessage() {
        return this.message;
    }

}
