/*
 * Declares a Koin module with a single factory binding that supplies a ProtocolStep. The binding
 * builds a new CommonConfigRepository from a PreferencesStore and an AppDispatchers resolved in
 * the requesting scope. The module is created once, when the class initialises, and getModule
 * returns that same instance for loading into Koin.
 */
package device.injection;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;

import app.protocol.ProtocolStep;

import org.koin.core.module.Module;

import config.CommonConfigRepository;

import org.koin.core.parameter.ParametersHolder;

import app.coroutines.AppDispatchers;

import org.koin.core.registry.ScopeRegistry;

import org.koin.core.scope.Scope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import storage.PreferencesStore;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.qualifier.StringQualifier;
import org.koin.dsl.ModuleDSLKt;

public abstract class EngagementModule {
    /**
     * The first argument is Koin's createdAtStart flag, set to false. The lambda registers the
     * definitions while the module is being built.
     */
    private static final Module module = ModuleDSLKt.module(false, new Function1() {
        @Override
        public final Object invoke(Object obj) {
            return EngagementModule.module$lambda$1((Module) obj);
        }
    });

    public static final Unit module$lambda$1(Module module2) {
        Intrinsics.checkNotNullParameter(module2, "$this$module");
        Function2 function2 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return EngagementModule.module$lambda$1$lambda$0((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        // Kind.Factory means each request for a ProtocolStep runs the lambda again and returns a
        // new CommonConfigRepository, so nothing is cached.
        Kind kind = Kind.Factory;
        // The definition is tied to the root scope qualifier, has a null qualifier of its own and
        // no secondary types, so it resolves only as an unnamed ProtocolStep.
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(ProtocolStep.class), null, function2, kind, CollectionsKt.emptyList());
        FactoryInstanceFactory factory = new FactoryInstanceFactory(beanDefinition);
        module2.indexPrimaryType(factory);
        // The module DSL returns this wrapper for further configuration. It is discarded here
        // because indexPrimaryType has already registered the factory.
        new KoinDefinition(module2, factory);
        return Unit.INSTANCE;
    }

    /**
     * CommonConfigRepository must remain a ProtocolStep for this binding to compile. PreferencesStore
     * and AppDispatchers must be resolvable without a qualifier. The parameters are ignored.
     */
    public static final ProtocolStep module$lambda$1$lambda$0(Scope factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new CommonConfigRepository((PreferencesStore) factory.get(Reflection.getOrCreateKotlinClass(PreferencesStore.class), null, null), (AppDispatchers) factory.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }

    public static final Module getModule() {
        return module;
    }
}
