/*
 * Defines a Koin module with one factory binding: asking for a Processor yields a new
 * UserDataDeleterImpl, built from a KeyDataHandler and a SecureStorage resolved from the
 * requesting scope. Both are looked up only when a Processor is requested, so any failure to
 * resolve them surfaces at that point rather than when the module loads.
 */
package app.di.extra;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.keyops.KeyDataHandler;
import app.filestore.SecureStorage;
import app.processing.Processor;
import app.processing.UserDataDeleterImpl;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;

import org.koin.core.module.Module;

import org.koin.dsl.ModuleDSLKt;

import java.util.List;

import kotlin.jvm.functions.Function2;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.qualifier.StringQualifier;

public abstract class ExtraModuleKt {
    private static final Module extraModule = ModuleDSLKt.module(false, receiver -> {
        Module module = (Module) receiver;
        Intrinsics.checkNotNullParameter(module, "$this$module");
        Function2 creator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                Scope factory = (Scope) scope;
                ParametersHolder it = (ParametersHolder) params;
                Intrinsics.checkNotNullParameter(factory, "$this$factory");
                // Parameters passed at resolution are not used; they are only checked for
                // non-null.
                Intrinsics.checkNotNullParameter(it, "");
                return new UserDataDeleterImpl((KeyDataHandler) factory.get(Reflection.getOrCreateKotlinClass(KeyDataHandler.class), null, null), (SecureStorage) factory.get(Reflection.getOrCreateKotlinClass(SecureStorage.class), null, null));
            }
        };
        StringQualifier rootQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind = Kind.Factory;
        List types = CollectionsKt.emptyList();
        // With no qualifier and no secondary types, only a plain request for Processor in the root
        // scope matches. Kind.Factory means every request runs the creator again.
        BeanDefinition definition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(Processor.class), null, creator, kind, types);
        FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory(definition);
        // Indexing by primary type is what registers the definition; the KoinDefinition made next
        // is discarded.
        module.indexPrimaryType(instanceFactory);
        new KoinDefinition(module, instanceFactory);
        return Unit.INSTANCE;
    });

    public static final Module getExtraModule() {
        return extraModule;
    }
}
