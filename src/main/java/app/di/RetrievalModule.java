/*
 * Builds one Koin module that registers four factory definitions on the root scope: a
 * DocumentProcessorFactory, RetrievalSession.Dependencies, a SessionRepository and an
 * AllowedDocumentsProvider. Each builder asks the Scope for its collaborators only when an
 * instance is requested, so the services it needs must be defined in some loaded module. The
 * definitions chain together. Dependencies asks for the DocumentProcessorFactory registered here,
 * and the SessionRepository asks for Dependencies. Because every definition uses Kind.Factory,
 * each request for a SessionRepository also creates a new Dependencies and a new ProviderFactory
 * inside it.
 */
package app.di;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import device.retrieval.AllowedDocumentsLoader;
import device.retrieval.AllowedDocumentsProvider;
import device.retrieval.RetrievalSession;

import app.ble.engagement.QrEngagementHandler;
import app.ble.engagement.SessionRepository;
import app.coroutines.AppDispatchers;
import app.document.ReaderService;
import app.mdoc.session.DefaultBelraRoProvider;
import app.mdoc.session.DocumentProcessor;
import app.util.Clock;
import trustedlist.TrustedListRepository;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import org.koin.core.definition.Kind;

import org.koin.core.module.Module;

import org.koin.core.registry.ScopeRegistry;

import org.koin.dsl.ModuleDSLKt;

import java.util.List;

import kotlin.jvm.functions.Function2;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.qualifier.StringQualifier;

public abstract class RetrievalModule {
    /**
     * Built once during class initialization, so every getModule call returns the same Module
     * instance.
     */
    private static final Module module;

    static {
        // The lambda passes the new Module to buildModule, which fills in the four definitions.
        module = ModuleDSLKt.module(false, moduleDef -> buildModule((Module) moduleDef));
    }

    /**
     * Static forwarder with the same argument and result as buildModule; the builder forwarders
     * below follow the same pattern.
     */
    public static Unit lambda$made$0(Module moduleDef) {
        return buildModule(moduleDef);
    }

    public static SessionRepository lambda$made$1(Scope scope, ParametersHolder parameters) {
        return createEngagementHandler(scope, parameters);
    }

    public static RetrievalSession.Dependencies lambda$made$2(Scope scope, ParametersHolder parameters) {
        return createDeviceRetriever(scope, parameters);
    }

    public static AllowedDocumentsProvider lambda$made$3(Scope scope, ParametersHolder parameters) {
        return createDeviceDataHandler(scope, parameters);
    }

    public static DocumentProcessor.DocumentProcessorFactory lambda$made$4(Scope scope, ParametersHolder parameters) {
        return createSessionFactory(scope, parameters);
    }

    public static final Module getModule() {
        return module;
    }

    /**
     * Each of the four blocks follows the same steps: wrap a builder, describe it with the shared
     * kind and a fresh CollectionsKt.emptyList() list, register it on moduleDef, then build a KoinDefinition that is not
     * kept.
     */
    private static final Unit buildModule(Module moduleDef) {
        // The receiver name matches the Kotlin extension-receiver form, so a null module reports
        // "$this$module".
        Intrinsics.checkNotNullParameter(moduleDef, "$this$module");
        // The DocumentProcessorFactory is registered first, and createDeviceRetriever later
        // resolves it from the scope.
        Function2 function = (scope, parameters) -> createSessionFactory((Scope) scope, (ParametersHolder) parameters);
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        // Using the root scope qualifier places these definitions in Koin's root scope instead of
        // a named child scope.
        StringQualifier qualifier = companion.getRootScopeQualifier();
        // All four definitions share this Factory kind, and each asks companion.getRootScopeQualifier() for its
        // qualifier.
        Kind kind = Kind.Factory;
        // With no secondary types, each definition can be found only by its exact primary class.
        List emptyList = CollectionsKt.emptyList();
        // The null third argument leaves the definition without a name qualifier, so only the
        // class tells the four definitions apart.
        BeanDefinition definition = new BeanDefinition(qualifier, Reflection.getOrCreateKotlinClass(DocumentProcessor.DocumentProcessorFactory.class), null, function, kind, emptyList);
        FactoryInstanceFactory factory = new FactoryInstanceFactory(definition);
        // Indexes the factory under its primary class so that Scope.get on that class finds it.
        moduleDef.indexPrimaryType(factory);
        new KoinDefinition(moduleDef, factory);

        Function2 function2 = (scope, parameters) -> createDeviceRetriever((Scope) scope, (ParametersHolder) parameters);
        BeanDefinition definition2 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(RetrievalSession.Dependencies.class), null, function2, kind, CollectionsKt.emptyList());
        FactoryInstanceFactory factory2 = new FactoryInstanceFactory(definition2);
        moduleDef.indexPrimaryType(factory2);
        new KoinDefinition(moduleDef, factory2);

        // The SessionRepository builder depends on the Dependencies definition registered just
        // above it.
        Function2 function3 = (scope, parameters) -> createEngagementHandler((Scope) scope, (ParametersHolder) parameters);
        BeanDefinition definition3 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(SessionRepository.class), null, function3, kind, CollectionsKt.emptyList());
        FactoryInstanceFactory factory3 = new FactoryInstanceFactory(definition3);
        moduleDef.indexPrimaryType(factory3);
        new KoinDefinition(moduleDef, factory3);

        // The AllowedDocumentsProvider builder needs only a ReaderService.
        Function2 function4 = (scope, parameters) -> createDeviceDataHandler((Scope) scope, (ParametersHolder) parameters);
        BeanDefinition definition4 = new BeanDefinition(companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(AllowedDocumentsProvider.class), null, function4, kind, CollectionsKt.emptyList());
        FactoryInstanceFactory factory4 = new FactoryInstanceFactory(definition4);
        moduleDef.indexPrimaryType(factory4);
        new KoinDefinition(moduleDef, factory4);
        // The module DSL lambda returns Unit, so the Kotlin signature is kept.
        return Unit.INSTANCE;
    }

    /**
     * Pairs the trusted list repository with the clock. The parameters argument goes to checkNotNullParameter and
     * is otherwise unused, and the same holds in the other builders.
     */
    private static final DocumentProcessor.DocumentProcessorFactory createSessionFactory(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // The ProviderFactory is built from the two singletons resolved just before the
        // constructor runs, and any resolution failure comes from Scope.get.
        return new DefaultBelraRoProvider.ProviderFactory(
                (TrustedListRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(TrustedListRepository.class), null, null),
                (Clock) $this$factory.get(Reflection.getOrCreateKotlinClass(Clock.class), null, null));
    }

    /**
     * Resolves five collaborators in constructor order. Because DocumentProcessorFactory is a
     * factory too, every Dependencies gets its own new ProviderFactory.
     */
    private static final RetrievalSession.Dependencies createDeviceRetriever(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new RetrievalSession.Dependencies((ReaderService) $this$factory.get(Reflection.getOrCreateKotlinClass(ReaderService.class), null, null),
                (TrustedListRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(TrustedListRepository.class), null, null),
                (Clock) $this$factory.get(Reflection.getOrCreateKotlinClass(Clock.class), null, null),
                (AppDispatchers) $this$factory.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null),
                (DocumentProcessor.DocumentProcessorFactory) $this$factory.get(Reflection.getOrCreateKotlinClass(DocumentProcessor.DocumentProcessorFactory.class), null, null));
    }

    /**
     * Needs RetrievalSession.Dependencies, which is also registered here, plus the result of
     * ModuleExtKt.androidContext on the scope.
     */
    private static final SessionRepository createEngagementHandler(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // androidContext reads the Android Context held by Koin, so it only works when Koin was
        // started with a context.
        return new QrEngagementHandler(ModuleExtKt.androidContext($this$factory),
                (RetrievalSession.Dependencies) $this$factory.get(Reflection.getOrCreateKotlinClass(RetrievalSession.Dependencies.class), null, null),
                (AppDispatchers) $this$factory.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }

    private static final AllowedDocumentsProvider createDeviceDataHandler(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AllowedDocumentsLoader((ReaderService) $this$factory.get(Reflection.getOrCreateKotlinClass(ReaderService.class), null, null));
    }
}
