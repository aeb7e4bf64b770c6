package app.http;

import Ab.Unit;

import Ob.Function1;

import Pb.Intrinsics;

import ib.URLBuilderKt;
import ib.URLUtilsKt;

import rc.Json;
import rc.JsonBuilder;
import rc.JsonKt;

public abstract class NetworkJson {
    /**
     * One Json instance shared by every caller, configured once when the class is loaded.
     */
    private static final Json json = JsonKt.Json$default(null, new Function1() {
        @Override
        public final Object invoke(Object obj) {
            return NetworkJson.configureJson((JsonBuilder) obj);
        }
    }, 1, null);

    /**
     * Adds endpoint as one path segment after the existing path of baseUrl; null arguments throw.
     */
    public static final String buildUrl(String baseUrl, String endpoint) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        return URLBuilderKt.appendPathSegments$default(URLUtilsKt.URLBuilder(baseUrl), new String[]{endpoint}, false, 2, null).buildString();
    }

    public static final Json getJson() {
        return json;
    }

    private static final Unit configureJson(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.h(true);
        builder.g(true);
        builder.f(false);
        builder.e(true);
        return Unit.INSTANCE;
    }
}
