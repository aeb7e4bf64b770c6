/*
 * Shared JSON settings and a URL helper for the HTTP layer. The Json instance is lenient, skips
 * unknown keys, leaves out null properties when encoding and writes default values. buildUrl
 * appends endpoint to baseUrl's path without encoding slashes, so a base path /api with endpoint
 * v1/items gives /api/v1/items.
 */
package app.http;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.http.URLBuilderKt;
import io.ktor.http.URLUtilsKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;

public abstract class NetworkJson {
    /**
     * Built once at class load from Json.Default plus configureJson, and shared by every caller of
     * getJson.
     */
    private static final Json json = JsonKt.Json(Json.Default, new Function1<JsonBuilder, Unit>() {
        @Override
        public final Unit invoke(JsonBuilder obj) {
            return NetworkJson.configureJson(obj);
        }
    });

    public static final String buildUrl(String baseUrl, String endpoint) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        return URLBuilderKt.appendPathSegments(URLUtilsKt.URLBuilder(baseUrl), new String[]{endpoint}, false).buildString();
    }

    public static final Json getJson() {
        return json;
    }

    private static final Unit configureJson(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setLenient(true);
        builder.setIgnoreUnknownKeys(true);
        builder.setExplicitNulls(false);
        builder.setEncodeDefaults(true);
        return Unit.INSTANCE;
    }
}
