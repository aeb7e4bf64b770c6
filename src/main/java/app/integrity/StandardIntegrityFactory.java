/*
 * Factory whose create returns a new IntegrityName carrying the fixed text StandardIntegrity on
 * each call.
 */
package app.integrity;

import app.inject.Factory;
import app.inject.IntegrityName;

public final class StandardIntegrityFactory implements Factory {

    @Override
    public final Object create() {
        return new IntegrityName("StandardIntegrity");
    }
}
