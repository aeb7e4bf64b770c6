package app.util;

import Pb.s_2;

import java.time.Instant;

public final class SystemClock implements Clock {

    @Override // app.util.Clock
    public Instant now() {
        // Each call reads the clock anew; an Instant is a point on the UTC timeline.
        Instant instant = Instant.now();
        s_2.f(instant, "now(...)");
        return instant;
    }
}
