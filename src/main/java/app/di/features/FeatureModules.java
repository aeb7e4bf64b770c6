/*
 * Registers the document-issuing feature graph with Koin as seven unnamed root-scope factories.
 * Each factory is keyed by an interface and built by a create method or a Lambda class that
 * resolves constructor arguments from the scope. The graph chains: DocumentRegistrar needs
 * ReaderService, which needs IssuerClient, DocumentAndKeyLocalDataSource and DocumentReader, and
 * IssuerClient needs ProofProvider. SecureStorage, JwtSigner, HttpClientProvider,
 * AppConfigSerializer, KeyStore and WalletRegistrationRepository are not defined here and must
 * come from other loaded modules. The module is built once at class load and returned by
 * getModule.
 */
package app.di.features;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.definition.Kind;

import org.koin.core.instance.FactoryInstanceFactory;

import org.koin.core.module.Module;

import org.koin.core.module.dsl.OptionDSLKt;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.qualifier.StringQualifier;

import org.koin.core.registry.ScopeRegistry;

import org.koin.core.scope.Scope;

import org.koin.dsl.ModuleDSLKt;

import app.config2.AppConfigSerializer;

import app.document.DocumentAndKeyLocalDataSource;
import app.document.DocumentReader;
import app.document.DocumentRegistrar;
import app.document.DocumentRepositoryImpl;
import app.document.DocumentService;
import app.document.IssuerClient;
import app.document.ReaderService;

import app.document2.CredentialIssuerClient;
import app.document2.ProofProvider;

import app.filestore.SecureStorage;

import app.jwt.JwtSigner;

import app.network.HttpClientProvider;

import proof.ProofJwtProvider;

import storage2.DocumentStore;
import storage2.SupportedDocumentsStore;

import java.util.List;

import kotlin.jvm.functions.Function2;

public abstract class FeatureModules {
    private static final Module module = ModuleDSLKt.module(false, new Function1() {
        @Override
        public final Object invoke(Object obj) {
            return FeatureModules.registerDefinitions((Module) obj);
        }
    });

    // Registers every definition of this module as a factory in the root scope.
    private static final Unit registerDefinitions(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        // Every definition follows one pattern: a Function2 over (Scope, ParametersHolder), then a
        // BeanDefinition, a FactoryInstanceFactory and indexPrimaryType. Last comes a
        // KoinDefinition wrapper that is either discarded or passed to onOptions.
        Function2 function2 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return FeatureModules.createSettingsService((Scope) obj, (ParametersHolder) obj2);
            }
        };
        // The companion is cached once and asked for the root qualifier per definition, so all
        // seven definitions land in the root scope.
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier rootQualifier = companion.getRootScopeQualifier();
        // The shared Kind.Factory means every get runs the create function again. Resolving
        // DocumentRegistrar once builds seven new objects from this module: the registrar,
        // DocumentRepositoryImpl, CredentialIssuerClient, ProofJwtProvider,
        // DocumentAndKeyLocalDataSource, DocumentStore and SupportedDocumentsStore.
        Kind kind = Kind.Factory;
        // Empty secondary types mean lookups must use the interface; asking for DocumentStore or
        // ProofJwtProvider by class finds no definition here.
        List secondaryTypes = CollectionsKt.emptyList();
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(ProofProvider.class), null, function2, kind, secondaryTypes);
        FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory(beanDefinition);
        // Without indexing, scope.get could not find this factory.
        $this$module.indexPrimaryType(instanceFactory);
        new KoinDefinition($this$module, instanceFactory);
        Function2 function22 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return FeatureModules.createAccountService((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier2 = companion.getRootScopeQualifier();
        List secondaryTypes2 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition2 = new BeanDefinition(rootQualifier2, Reflection.getOrCreateKotlinClass(IssuerClient.class), null, function22, kind, secondaryTypes2);
        FactoryInstanceFactory instanceFactory2 = new FactoryInstanceFactory(beanDefinition2);
        $this$module.indexPrimaryType(instanceFactory2);
        new KoinDefinition($this$module, instanceFactory2);
        Function2 function23 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return FeatureModules.createTicketService((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier3 = companion.getRootScopeQualifier();
        List secondaryTypes3 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition3 = new BeanDefinition(rootQualifier3, Reflection.getOrCreateKotlinClass(DocumentService.class), null, function23, kind, secondaryTypes3);
        FactoryInstanceFactory instanceFactory3 = new FactoryInstanceFactory(beanDefinition3);
        $this$module.indexPrimaryType(instanceFactory3);
        new KoinDefinition($this$module, instanceFactory3);
        // This definition uses the SessionFactory class instead of an inline Function2; Koin only
        // needs a Function2, so either form is accepted.
        SessionFactory sessionFactory = new SessionFactory();
        StringQualifier rootQualifier4 = companion.getRootScopeQualifier();
        List secondaryTypes4 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition4 = new BeanDefinition(rootQualifier4, Reflection.getOrCreateKotlinClass(DocumentAndKeyLocalDataSource.class), null, sessionFactory, kind, secondaryTypes4);
        FactoryInstanceFactory instanceFactory4 = new FactoryInstanceFactory(beanDefinition4);
        $this$module.indexPrimaryType(instanceFactory4);
        // No options block is passed, so the definition keeps the kind, scope and empty secondary
        // types built above.
        OptionDSLKt.onOptions(new KoinDefinition($this$module, instanceFactory4), null);
        Function2 function24 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return FeatureModules.createReportService((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier5 = companion.getRootScopeQualifier();
        List secondaryTypes5 = CollectionsKt.emptyList();
        // DocumentReader and DocumentService both read from SecureStorage but are separate
        // factories backed by different classes.
        BeanDefinition beanDefinition5 = new BeanDefinition(rootQualifier5, Reflection.getOrCreateKotlinClass(DocumentReader.class), null, function24, kind, secondaryTypes5);
        FactoryInstanceFactory instanceFactory5 = new FactoryInstanceFactory(beanDefinition5);
        $this$module.indexPrimaryType(instanceFactory5);
        new KoinDefinition($this$module, instanceFactory5);
        Function2 function25 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return FeatureModules.createSyncService((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier6 = companion.getRootScopeQualifier();
        List secondaryTypes6 = CollectionsKt.emptyList();
        // ReaderService's dependencies are resolved only when its factory runs, so it can be
        // declared after or before them.
        BeanDefinition beanDefinition6 = new BeanDefinition(rootQualifier6, Reflection.getOrCreateKotlinClass(ReaderService.class), null, function25, kind, secondaryTypes6);
        FactoryInstanceFactory instanceFactory6 = new FactoryInstanceFactory(beanDefinition6);
        $this$module.indexPrimaryType(instanceFactory6);
        new KoinDefinition($this$module, instanceFactory6);
        CardFactory cardFactory = new CardFactory();
        StringQualifier rootQualifier7 = companion.getRootScopeQualifier();
        List secondaryTypes7 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition7 = new BeanDefinition(rootQualifier7, Reflection.getOrCreateKotlinClass(DocumentRegistrar.class), null, cardFactory, kind, secondaryTypes7);
        FactoryInstanceFactory instanceFactory7 = new FactoryInstanceFactory(beanDefinition7);
        $this$module.indexPrimaryType(instanceFactory7);
        OptionDSLKt.onOptions(new KoinDefinition($this$module, instanceFactory7), null);
        return Unit.INSTANCE;
    }

    /**
     * Wraps the scope's JwtSigner in a ProofJwtProvider, giving a new provider per lookup.
     */
    private static final ProofProvider createSettingsService(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ProofJwtProvider((JwtSigner) scope.get(Reflection.getOrCreateKotlinClass(JwtSigner.class), null, null));
    }

    /**
     * ProofProvider comes from this module's definition; HttpClientProvider and
     * AppConfigSerializer come from elsewhere. All three are passed to CredentialIssuerClient in
     * that order.
     */
    private static final IssuerClient createAccountService(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new CredentialIssuerClient((ProofProvider) scope.get(Reflection.getOrCreateKotlinClass(ProofProvider.class), null, null), (HttpClientProvider) scope.get(Reflection.getOrCreateKotlinClass(HttpClientProvider.class), null, null), (AppConfigSerializer) scope.get(Reflection.getOrCreateKotlinClass(AppConfigSerializer.class), null, null));
    }

    /**
     * SessionFactory also resolves this type for DocumentAndKeyLocalDataSource and gets its own
     * DocumentStore each time.
     */
    private static final DocumentService createTicketService(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DocumentStore((SecureStorage) scope.get(Reflection.getOrCreateKotlinClass(SecureStorage.class), null, null));
    }

    private static final DocumentReader createReportService(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SupportedDocumentsStore((SecureStorage) scope.get(Reflection.getOrCreateKotlinClass(SecureStorage.class), null, null));
    }

    /**
     * Each call resolves three factories from this module, so no other ReaderService shares this
     * repository's issuer client, local source or reader.
     */
    private static final ReaderService createSyncService(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DocumentRepositoryImpl((IssuerClient) scope.get(Reflection.getOrCreateKotlinClass(IssuerClient.class), null, null), (DocumentAndKeyLocalDataSource) scope.get(Reflection.getOrCreateKotlinClass(DocumentAndKeyLocalDataSource.class), null, null), (DocumentReader) scope.get(Reflection.getOrCreateKotlinClass(DocumentReader.class), null, null));
    }

    public static final Module getModule() {
        return module;
    }
}
