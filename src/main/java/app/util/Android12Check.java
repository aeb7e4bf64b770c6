/*
 * Feature check that passes on API level 31 or higher, through one shared instance. isEnabled
 * returns true in every case.
 */
package app.util;

import android.os.Build;

public final class Android12Check implements FeatureCheck {

    public static final Android12Check INSTANCE = new Android12Check();

    private Android12Check() {
    }

    @Override // app.util.FeatureCheck
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public boolean isEnabled() {
        return true;
    }
}
