/*
 * Koin definition function for DocumentAndKeyLocalDataSource, registered by FeatureModules as a
 * factory. Each call pulls DocumentService and KeyStore from the resolving scope and builds a new
 * data source from them. Because DocumentService is also a factory there, each data source gets
 * its own DocumentStore.
 */
package app.di.features;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.document.DocumentAndKeyLocalDataSource;
import app.document.DocumentService;

import app.keystore3.KeyStore;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

import kotlin.jvm.functions.Function2;

public final class SessionFactory extends Lambda implements Function2 {
    public SessionFactory() {
        // Arity two matches Koin's (Scope, ParametersHolder) call.
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return create((Scope) obj, (ParametersHolder) obj2);
    }

    /**
     * Resolves DocumentService and KeyStore from the scope on each call, so both must be
     * registered or this throws.
     */
    public final Object create(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DocumentAndKeyLocalDataSource((DocumentService) $this$single.get(Reflection.getOrCreateKotlinClass(DocumentService.class), null, null), (KeyStore) $this$single.get(Reflection.getOrCreateKotlinClass(KeyStore.class), null, null));
    }
}
