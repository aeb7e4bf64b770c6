/*
 * Reports whether the device declares the Android leanback feature, through one shared instance.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;

public final class LeanbackDetector {

    public static final LeanbackDetector INSTANCE = new LeanbackDetector();

    private LeanbackDetector() {
    }

    public final boolean isLeanbackDevice(Context context) {
        PackageManager packageManager;
        // A null context or a null package manager gives false instead of throwing.
        if (context == null || (packageManager = context.getPackageManager()) == null) {
            return false;
        }
        return packageManager.hasSystemFeature("android.software.leanback");
    }
}
