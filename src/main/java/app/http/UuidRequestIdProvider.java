/*
 * Singleton RequestIdProvider that returns a fresh random UUID on each call, passed through
 * RequestId.checkValue. The private constructor leaves INSTANCE as the only instance.
 */
package app.http;

import kotlin.jvm.internal.Intrinsics;

import app.json2.RequestId;

import java.util.UUID;

public final class UuidRequestIdProvider implements RequestIdProvider {
    public static final UuidRequestIdProvider INSTANCE = new UuidRequestIdProvider();

    private UuidRequestIdProvider() {
    }

    @Override
    public UUID generate() {
        UUID randomUUID = UUID.randomUUID();
        Intrinsics.checkNotNullExpressionValue(randomUUID, "randomUUID(...)");
        return RequestId.checkValue(randomUUID);
    }
}
