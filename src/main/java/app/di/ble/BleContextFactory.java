/*
 * Koin factory body that resolves an Android Context from the calling scope and wraps it in a new
 * BluetoothAdapterWrapper, so each request gets a fresh wrapper.
 */
package app.di.ble;

import android.content.Context;

import bluetooth.BluetoothAdapterWrapper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class BleContextFactory extends Lambda implements Function2 {
    public BleContextFactory() {
        // Declares that the lambda takes two arguments, matching Function2.
        super(2);
    }

    public final Object invoke(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new BluetoothAdapterWrapper((Context) $this$factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }

    @Override
    public Object invoke(Object o, Object o1) {
        // Untyped entry point; arguments of any other types fail these casts.
        return invoke((Scope) o, (ParametersHolder) o1);
    }
}
