/*
 * Implements IdGenerator by returning a new random java.util.UUID in its standard 36-character
 * hyphenated string form.
 */
package app.handshake;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

/**
 * Nové identifikátory z systémového generátoru UUID.
 */
public final class UuidGenerator implements IdGenerator {

    @Override
    public String generate() {
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
        return uuid;
    }
}
