/*
 * Supplies a new UUID per call. RandomUuidSource generates random ones.
 */
package app.util;

import java.util.UUID;

public interface UuidSource {
    UUID newUuid();
}
