package app.ui;

import Pb.s_2;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public abstract class WindowInsetsUtils {

    /**
     * Null insets yield Insets.NONE. The flag picks which of the compat object's two lookups
     * answers.
     */
    public static final Insets getInsets(View view, int typeMask, WindowInsets windowInsets, boolean ignoringVisibility) {
        s_2.g(view, "<this>");
        if (windowInsets == null) {
            Insets NONE = Insets.NONE;
            s_2.f(NONE, "NONE");
            return NONE;
        }
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
        s_2.f(insetsCompat, "toWindowInsetsCompat(...)");
        if (!ignoringVisibility) {
            Insets insets = insetsCompat.f(typeMask);
            s_2.d(insets);
            return insets;
        }
        Insets insets = insetsCompat.g(typeMask);
        s_2.d(insets);
        return insets;
    }

    /**
     * Default-argument bridge. Bit 2 of defaultsMask swaps in the view's root insets, which are
     * null for a detached view and so give NONE. Bit 4 forces the flag to false.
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
