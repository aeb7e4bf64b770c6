package app.http;

import Ab.Unit;

import Ob.Function1;

import Pb.Intrinsics;

import db.HttpRequestBuilder;
import db.UtilsKt;

import ib.HeadersBuilder;

import java.util.UUID;

/**
 * Function1 that receives a HeadersBuilder; each instance sends the same captured id every time it
 * runs.
 */
public final class RequestIdHeaderInterceptor implements Function1 {
    final HttpRequestBuilder headersBuilder;
    final UUID requestId;

    public RequestIdHeaderInterceptor(HttpRequestBuilder headersBuilder, UUID uuid) {
        this.headersBuilder = headersBuilder;
        this.requestId = uuid;
    }

    @Override
    public Object invoke(Object obj) {
        // An argument that is not a HeadersBuilder fails here with ClassCastException.
        applyRequestId((HeadersBuilder) obj);
        return Unit.INSTANCE;
    }

    // Sets the request id header on the captured request builder.
    public final void applyRequestId(HeadersBuilder headers) {
        Intrinsics.checkNotNullParameter(headers, "$this$headers");
        UtilsKt.header(this.headersBuilder, "REQUEST-ID", this.requestId);
    }
}
