/*
 * Supplies the current instant, so callers don't depend directly on the system time.
 */
package app.util;

import java.time.Instant;

public interface Clock {
    Instant now();
}
