/*
 * Builds one Koin module when the class loads. The module registers AppService as a factory in the
 * root scope, so each request for AppService runs ServiceFactory and gets a new instance. The
 * module lambda goes through moduleFrom to defineModule, which wraps the bean definition in a
 * FactoryInstanceFactory and indexes it. getModule hands out the stored module.
 */
package app.di3;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;

import app.service.AppService;

import org.koin.core.module.Module;

import org.koin.core.qualifier.StringQualifier;

import java.util.List;
import org.koin.core.module.dsl.OptionDSLKt;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.dsl.ModuleDSLKt;

public abstract class KoinModules {

    private static final Module MODULE = ModuleDSLKt.module(false, module -> moduleFrom((Module) module));

    public static Unit moduleFrom(Module module) {
        return defineModule(module);
    }

    public static final Module getModule() {
        return MODULE;
    }

    private static final Unit defineModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        ServiceFactory serviceFactory = new ServiceFactory();
        StringQualifier rootQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        Kind kind = Kind.Factory;
        List secondaryTypes = CollectionsKt.emptyList();
        // With no qualifier and no secondary types, this definition resolves only by the
        // AppService class itself.
        BeanDefinition definition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(AppService.class), null, serviceFactory, kind, secondaryTypes);
        FactoryInstanceFactory factory = new FactoryInstanceFactory(definition);
        // Indexing files the factory under AppService's type key so lookups find it. Passing null
        // to onOptions adds no extra options.
        module.indexPrimaryType(factory);
        OptionDSLKt.onOptions(new KoinDefinition(module, factory), null);
        return Unit.INSTANCE;
    }
}
