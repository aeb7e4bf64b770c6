/*
 * Keeps a set of listeners and the last attached context, and calls every listener when a context
 * is attached; a listener added while a context is held is called with it right away, before it
 * joins the set.
 */
package app.context;

import android.content.Context;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Notifies registered listeners about the currently attached context.
 */
public final class ContextListeners {

    private final Set listeners = new CopyOnWriteArraySet();

    private volatile Context context;

    public final void addListener(ContextListener listener) {
        // The volatile field is read once, so the null check and the callback see the same context
        // even if another thread clears or replaces it in between.
        Context context = this.context;
        if (context != null) {
            listener.onContextAvailable(context);
        }
        this.listeners.add(listener);
    }

    public final void clearContext() {
        this.context = null;
    }

    public final void attachContext(Context context) {
        this.context = context;
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ContextListener) it.next()).onContextAvailable(context);
        }
    }
}
