/*
 * Wires the providers behind getIntegrityManager: the context, clock and request providers feed
 * tokenServiceProvider, which feeds tokenRequestProvider, and both of those feed
 * tokenManagerProvider. getIntegrityManager asks that last provider for its value and casts it to
 * a_2.
 */
package app.integrity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.play.core.integrity.a_2;
import com.google.android.play.core.integrity.c_2;
import com.google.android.play.core.integrity.g_2;
import com.google.android.play.core.integrity.r_2;
import com.google.android.play.core.integrity.w_2;

import app.inject.ContextModule;
import app.inject.DoubleCheck;
import app.inject.Provider;

final class IntegrityComponentImpl implements IntegrityComponent {

    private final Provider contextProvider;
    private final Provider clockProvider;
    private final Provider requestProvider;
    private final Provider tokenServiceProvider;
    private final Provider tokenRequestProvider;
    private final Provider tokenManagerProvider;

    @NonNull
    @Override
    public a_2 getIntegrityManager() {
        return (a_2) tokenManagerProvider.get();
    }

    /**
     * Assignments run in dependency order; each final field is read only after it has been
     * assigned, so moving a line above its inputs would not compile.
     */
    IntegrityComponentImpl(@NonNull Context context) {
        contextProvider = ContextModule.provideContext(context);
        clockProvider = DoubleCheck.provider(FactoryHolder.getFactory());
        // c_2 and r_2 both receive the one shared D_2 held by IntegrityManagerHolder.
        requestProvider = new c_2(contextProvider, IntegrityManagerHolder.getInstance());
        tokenServiceProvider = DoubleCheck.provider(new r_2(contextProvider, clockProvider, requestProvider, IntegrityManagerHolder.getInstance()));
        tokenRequestProvider = DoubleCheck.provider(new w_2(tokenServiceProvider));
        tokenManagerProvider = DoubleCheck.provider(new g_2(tokenServiceProvider, tokenRequestProvider));
    }
}
