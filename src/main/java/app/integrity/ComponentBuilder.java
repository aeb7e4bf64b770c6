/*
 * Contract for objects that produce an IntegrityComponent from their configured state.
 */
package app.integrity;

import androidx.annotation.NonNull;

public interface ComponentBuilder {

    @NonNull
    IntegrityComponent build();
}
