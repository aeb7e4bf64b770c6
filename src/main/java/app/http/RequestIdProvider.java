/*
 * Contract for producing a UUID to use as a request identifier.
 */
package app.http;

import java.util.UUID;

public interface RequestIdProvider {
    UUID generate();
}
