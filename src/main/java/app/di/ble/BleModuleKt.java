/*
 * Builds one Koin module when the class loads; its body registers a single root-scope singleton
 * that answers requests for ErrorHandler with a ThrowableReporter. buildModule is the module body
 * and hands off to registerBleDependencies, which assembles the definition by hand from a factory
 * lambda, a BeanDefinition and a SingleInstanceFactory.
 */
package app.di.ble;

import android.content.Context;

import app.errorreporting.ThrowableReporter;
import app.trust.ErrorHandler;

import app.coroutines.AppCoroutineScope;
import app.coroutines.AppDispatchers;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;

import org.koin.core.qualifier.StringQualifier;
import org.koin.dsl.ModuleDSLKt;

public abstract class BleModuleKt {
    /**
     * Passing false makes get_createdAtStart return false, so the eager-creation branch in
     * registerBleDependencies is skipped; getModule returns this same instance every time.
     */
    private static final Module module = ModuleDSLKt.module(false, BleModuleKt::buildModule);

    public static final Module getModule() {
        return module;
    }

    private static final Unit buildModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        // The BLE store, adapter wrapper, connection manager/connector, transport and retry
        // policy definitions were dropped: their classes exist nowhere and nothing requests them.
        registerBleDependencies(module);
        return Unit.INSTANCE;
    }

    private static final void registerBleDependencies(Module module) {
        Function2<Scope, ParametersHolder, ErrorHandler> function2 = BleModuleKt::registerBleDependencies$lambda$3;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier rootQualifier = companion.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List emptyList = CollectionsKt.emptyList();
        // No qualifier and an empty secondary-type list, so the instance is found only as
        // ErrorHandler.
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(ErrorHandler.class), null, function2, kind, emptyList);
        // Creates the ThrowableReporter on the first request and then hands back that one
        // instance.
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(singleInstanceFactory);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory);
        }
        // The KoinDefinition is discarded; indexing above has already registered the factory.
        new KoinDefinition(module, singleInstanceFactory);
    }

    private static final ErrorHandler registerBleDependencies$lambda$3(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // Nothing from the scope or the parameters is used.
        return new ThrowableReporter();
    }
}
