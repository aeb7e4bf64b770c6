package app.di.database;

import android.content.Context;

import coroutines.AppDispatchers;

import cz.gov.sellalia.citizen.core.db.CitizenDatabase;

import documents.DocumentStore;
import documents.DocumentStoreFactory;

import java.util.List;

import keys.KeyProvider;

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
import app.scope.ScopeRegistry;
import org.koin.core.scope.Scope;

public abstract class DatabaseModuleKt {
    /**
     * Built once when the class loads, so getModule always returns this same Module instance.
     */
    private static final Module module = hg.b_2.b(false, DatabaseModuleKt::buildModule, 1, null);

    public static final Module getModule() {
        return module;
    }

    private static final Unit buildModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        // Singleton: Koin runs this lambda at most once and hands every later request the same
        // CitizenDatabase.
        Function2<Scope, ParametersHolder, CitizenDatabase> function2 = DatabaseModuleKt::buildModule$lambda$0;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        eg.c_2 rootQualifier = companion.a();
        Kind kind = Kind.Singleton;
        List emptyList = CollectionsKt.emptyList();
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(CitizenDatabase.class), null, function2, kind, emptyList);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.g(singleInstanceFactory);
        if (module.e()) {
            module.i(singleInstanceFactory);
        }
        new KoinDefinition(module, singleInstanceFactory);
        // DocumentStore is a separate singleton and does not take the database as a dependency.
        Function2<Scope, ParametersHolder, DocumentStore> function22 = DatabaseModuleKt::buildModule$lambda$1;
        eg.c_2 rootQualifier2 = companion.a();
        List emptyList2 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition2 = new BeanDefinition(rootQualifier2, Reflection.getOrCreateKotlinClass(DocumentStore.class), null, function22, kind, emptyList2);
        SingleInstanceFactory singleInstanceFactory2 = new SingleInstanceFactory(beanDefinition2);
        module.g(singleInstanceFactory2);
        if (module.e()) {
            module.i(singleInstanceFactory2);
        }
        new KoinDefinition(module, singleInstanceFactory2);
        return Unit.INSTANCE;
    }

    /**
     * Runs on the first request. If no loaded module defines KeyProvider, this get throws, so that
     * module has to be loaded too.
     */
    private static final CitizenDatabase buildModule$lambda$0(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return CitizenDatabase.companion.create(Sf.b_2.a(scope), (KeyProvider) scope.get(Reflection.getOrCreateKotlinClass(KeyProvider.class), null, null));
    }

    /**
     * Needs Context and AppDispatchers from other modules. If either is missing, the first request
     * for DocumentStore fails.
     */
    private static final DocumentStore buildModule$lambda$1(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return DocumentStoreFactory.companion.create((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AppDispatchers) scope.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }
}
