package app.util;

import Pb.s_2;

import java.util.UUID;

public final class RandomUuidSource implements UuidSource {

    @Override // app.util.UuidSource
    public UUID newUuid() {
        // A version 4 UUID from a cryptographically strong generator, new on each call.
        UUID uuid = UUID.randomUUID();
        s_2.f(uuid, "randomUUID(...)");
        return uuid;
    }
}
