/*
 * Turns a platform WindowInsets into AndroidX Insets for a type mask, either honoring current
 * visibility or ignoring it. A default-argument entry point fills in the values a caller leaves
 * out.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public abstract class WindowInsetsUtils {

    public static final Insets getInsets(View view, int typeMask, WindowInsets windowInsets, boolean ignoringVisibility) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // With no insets, such as a view whose root insets are null, the result is Insets.NONE,
        // which has all sides zero.
        if (windowInsets == null) {
            Insets NONE = Insets.NONE;
            Intrinsics.checkNotNullExpressionValue(NONE, "NONE");
            return NONE;
        }
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
        Intrinsics.checkNotNullExpressionValue(insetsCompat, "toWindowInsetsCompat(...)");
        if (!ignoringVisibility) {
            Insets insets = insetsCompat.getInsets(typeMask);
            Intrinsics.checkNotNull(insets);
            return insets;
        }
        Insets insets = insetsCompat.getInsetsIgnoringVisibility(typeMask);
        Intrinsics.checkNotNull(insets);
        return insets;
    }

    /**
     * Bit 2 marks windowInsets as omitted and bit 4 marks ignoringVisibility as omitted. For
     * example, a defaultsMask of 6 reads the view's root insets and returns visibility-aware
     * insets. typeMask has no default and is used as passed.
     */
    public static Insets getInsetsDefault$default(View view, int typeMask, WindowInsets windowInsets, boolean ignoringVisibility, int defaultsMask, Object obj) {
        if ((defaultsMask & 2) != 0) {
            windowInsets = view.getRootWindowInsets();
        }
        if ((defaultsMask & 4) != 0) {
            ignoringVisibility = false;
        }
        return getInsets(view, typeMask, windowInsets, ignoringVisibility);
    }
}
