/*
 * Holds one shared kotlinx.serialization Json instance, built at class load from the default
 * settings with unknown keys ignored.
 */
package app.util;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;

public abstract class JsonConfig {

    private static final Json JSON = JsonKt.Json(Json.Default, builder -> jsonConfigLambda((JsonBuilder) builder));

    public static Unit jsonConfigLambda(JsonBuilder builder) {
        return configure(builder);
    }

    private static final Unit configure(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        // Without this setting, decoding input that has a property the target class lacks throws a
        // SerializationException.
        builder.setIgnoreUnknownKeys(true);
        return Unit.INSTANCE;
    }

    public static final Json getJson() {
        return JSON;
    }
}
