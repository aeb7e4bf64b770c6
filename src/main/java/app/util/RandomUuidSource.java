/*
 * Produces a new random (version 4) UUID on each call, through the UuidSource interface.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class RandomUuidSource implements UuidSource {

    @Override // app.util.UuidSource
    public UUID newUuid() {
        UUID uuid = UUID.randomUUID();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID(...)");
        return uuid;
    }
}
