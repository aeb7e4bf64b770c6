/*
 * Defines a Koin module holding one root-scope singleton, the CitizenDatabase, built lazily
 * through a SingleInstanceFactory. Its factory lambda pulls the Android context and a
 * DatabaseKeyProvider from the resolving scope and passes both to
 * CitizenDatabase.Companion.create, so Koin must be started with an Android context before the
 * database is first requested.
 */
package app.di.database;

import android.content.Context;

import app.coroutines.AppDispatchers;

import cz.gov.sellalia.citizen.core.db.CitizenDatabase;

import java.util.List;

import app.database.DatabaseKeyProvider;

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
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.qualifier.StringQualifier;
import org.koin.dsl.ModuleDSLKt;

public abstract class DatabaseModuleKt {
    /**
     * Built once in static initialisation with createdAtStart false, so the start-up branch below
     * is skipped and the database is created only on first request.
     */
    private static final Module module = ModuleDSLKt.module(false, DatabaseModuleKt::buildModule);

    public static final Module getModule() {
        return module;
    }

    private static final Unit buildModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        Function2<Scope, ParametersHolder, CitizenDatabase> function2 = DatabaseModuleKt::buildModule$lambda$0;
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier rootQualifier = companion.getRootScopeQualifier();
        Kind kind = Kind.Singleton;
        List emptyList = CollectionsKt.emptyList();
        // No qualifier and no secondary types: only a request for CitizenDatabase itself finds it.
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(CitizenDatabase.class), null, function2, kind, emptyList);
        SingleInstanceFactory singleInstanceFactory = new SingleInstanceFactory(beanDefinition);
        module.indexPrimaryType(singleInstanceFactory);
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(singleInstanceFactory);
        }
        // Result unused; indexPrimaryType has already put the factory into the module.
        new KoinDefinition(module, singleInstanceFactory);
        return Unit.INSTANCE;
    }

    /**
     * Runs on the first request. If no loaded module defines DatabaseKeyProvider (AppModules does), this get throws, so that
     * module has to be loaded too.
     */
    private static final CitizenDatabase buildModule$lambda$0(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // androidContext fails when Koin was started without an Android context; the key provider
        // is looked up with no qualifier or parameters.
        return CitizenDatabase.Companion.create(ModuleExtKt.androidContext(scope), (DatabaseKeyProvider) scope.get(Reflection.getOrCreateKotlinClass(DatabaseKeyProvider.class), null, null));
    }
}
