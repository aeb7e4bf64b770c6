/*
 * Ktor headers block that writes one UUID, captured at construction, into the REQUEST-ID header of
 * the captured request builder. The same instance therefore tags the request with the same id on
 * each run.
 */
package app.http;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.client.request.UtilsKt;

import io.ktor.http.HeadersBuilder;

import java.util.UUID;

public final class RequestIdHeaderInterceptor implements Function1 {
    final HttpRequestBuilder headersBuilder;
    final UUID requestId;

    public RequestIdHeaderInterceptor(HttpRequestBuilder headersBuilder, UUID uuid) {
        this.headersBuilder = headersBuilder;
        this.requestId = uuid;
    }

    @Override
    public Object invoke(Object obj) {
        applyRequestId((HeadersBuilder) obj);
        return Unit.INSTANCE;
    }

    // Sets the request id header on the captured request builder.
    public final void applyRequestId(HeadersBuilder headers) {
        Intrinsics.checkNotNullParameter(headers, "$this$headers");
        // The UUID goes in as its string form and is appended, so running the block twice gives
        // two REQUEST-ID values; the headers argument itself is only null-checked.
        UtilsKt.header(this.headersBuilder, "REQUEST-ID", this.requestId);
    }
}
