/*
 * Serializes TallaRex errors into a fixed six-key JSON shape. encode returns the JsonObject for a
 * CommunicationError, encodeToString renders a PromiseError as compact text, and both share
 * toJson. Any failure while building is rethrown as GeneralException.JsonEncoding.
 */
package app.tallarex;

import androidx.annotation.NonNull;

import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

import app.json2.JsonValue;

/**
 * Turns TallaRex values into JSON; a single shared instance.
 */
public final class ErrorJsonEncoder {

    public static final ErrorJsonEncoder instance = new ErrorJsonEncoder();

    private ErrorJsonEncoder() {
    }

    @NonNull
    public final JsonObject encode(@NonNull CommunicationError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        return toJson(error);
    }

    @NonNull
    public final String encodeToString(@NonNull PromiseError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The JsonObject's toString gives the JSON text, which checkValue null-checks and returns
        // as a plain String.
        return JsonValue.checkValue(toJson(error).toString());
    }

    @NonNull
    private JsonObject toJson(@NonNull TallaRex error) {
        try {
            final JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
            JsonElementBuildersKt.put(jsonObjectBuilder, "type", error.getType());
            JsonElementBuildersKt.put(jsonObjectBuilder, "code", error.getCode());
            // apiCode may be null, which is written as a JSON null, e.g.
            // {"type":"IOException","code":0,"apiCode":null,...}.
            JsonElementBuildersKt.put(jsonObjectBuilder, "apiCode", error.getApiCode());
            // The error id is written under the key identifier, not errorId.
            JsonElementBuildersKt.put(jsonObjectBuilder, "identifier", error.getErrorId());
            JsonElementBuildersKt.put(jsonObjectBuilder, "message", error.getMessage());
            JsonElementBuildersKt.put(jsonObjectBuilder, "meta", "");
            return jsonObjectBuilder.build();
        } catch (@NonNull final Throwable throwable) {
            // sneakyThrow never returns; the leading throw only tells the compiler that this
            // branch ends.
            throw sneakyThrow(new GeneralException.JsonEncoding(throwable));
        }
    }

    // Rethrows a possibly checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(@NonNull Throwable throwable) throws T {
        throw (T) throwable;
    }
}
