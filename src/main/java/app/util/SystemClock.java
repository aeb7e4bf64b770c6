/*
 * Implements Clock by reading the system clock anew on each call to now.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.time.Instant;

public final class SystemClock implements Clock {

    @Override // app.util.Clock
    public Instant now() {
        Instant instant = Instant.now();
        Intrinsics.checkNotNullExpressionValue(instant, "now(...)");
        return instant;
    }
}
