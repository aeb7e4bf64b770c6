/*
 * Reads the fill color of a React Native view group, but only when its background is a
 * ReactViewBackgroundDrawable.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;

import com.facebook.react.views.view.ReactViewBackgroundDrawable;
import com.facebook.react.views.view.ReactViewGroup;

public abstract class ViewBackgrounds {
    /**
     * Returns null when the background is not of type ReactViewBackgroundDrawable, including when there is none.
     */
    public static final Integer getBackgroundColor(ReactViewGroup view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Drawable background = view.getBackground();
        ReactViewBackgroundDrawable drawable = background instanceof ReactViewBackgroundDrawable ? (ReactViewBackgroundDrawable) background : null;
        if (drawable != null) {
            // Boxing the color lets callers tell a missing color, which is null, apart from any
            // real int color, including 0.
            return Integer.valueOf(drawable.getColor());
        }
        return null;
    }
}
