/*
 * Source of UUID values; implementations decide how each value is produced.
 */
package app.json2;

import androidx.annotation.NonNull;

import java.util.UUID;

public interface UuidProvider {

    @NonNull
    UUID getUuid();
}
