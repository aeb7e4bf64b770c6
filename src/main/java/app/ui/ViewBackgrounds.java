package app.ui;

import Pb.s_2;

import android.graphics.drawable.Drawable;

import com.facebook.react.views.view.g_2;

public abstract class ViewBackgrounds {
    /**
     * Returns null when the background is not of type z3.a_2, including when there is none.
     */
    public static final Integer getBackgroundColor(g_2 view) {
        s_2.g(view, "<this>");
        Drawable background = view.getBackground();
        z3.a_2 drawable = background instanceof z3.a_2 ? (z3.a_2) background : null;
        if (drawable != null) {
            return Integer.valueOf(drawable.i());
        }
        return null;
    }
}
