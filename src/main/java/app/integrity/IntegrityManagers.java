/*
 * Public entry point: returns the a_2 from the process-wide cached component, building that
 * component on the first call.
 */
package app.integrity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.play.core.integrity.a_2;

public abstract class IntegrityManagers {

    @NonNull
    public static a_2 create(@NonNull Context context) {
        return ComponentCache.getComponent(context).getIntegrityManager();
    }
}
