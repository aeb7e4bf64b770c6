/*
 * Lazily builds one IntegrityComponent and returns that same instance on every later call.
 */
package app.integrity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.inject.ContextUtils;

abstract class ComponentCache {

    @Nullable
    private static IntegrityComponent component = null;

    @NonNull
    static synchronized IntegrityComponent getComponent(@NonNull Context context) {
        // Synchronized, so racing first calls build only one component; later calls ignore their
        // context and keep the component built from the first caller's context.
        if (component == null) {
            component = new IntegrityComponentBuilder()
                    .setContext(ContextUtils.getContext(context))
                    .build();
        }
        return component;
    }
}
