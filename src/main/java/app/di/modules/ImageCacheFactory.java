/*
 * Koin definition body for JwtSigner: it resolves a Clock from the calling scope and wraps it in a
 * new signer. AppModules registers it as a factory, so each lookup also gets a new SystemClock.
 */
package app.di.modules;

import app.jwt.JwtSigner;
import app.util.Clock;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ImageCacheFactory extends Lambda implements Function2 {
    public ImageCacheFactory() {
        super(2);
    }

    public final Object invoke(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(  $this$factory, "$this$factory" );
    Intrinsics.checkNotNullParameter(it, "it");
        Clock time=(Clock)$this$factory.get(Reflection.getOrCreateKotlinClass(Clock.class), null, null);
        return new JwtSigner(time);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        // Koin calls this untyped form; the casts fail with ClassCastException if other argument
        // types arrive.
        return invoke((Scope) o, (ParametersHolder) o1);
    }
}
