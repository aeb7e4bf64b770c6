/*
 * Wires the local and remote data sources for trusted lists and redirect URIs into Koin as five
 * unnamed factories. Each factory is keyed by an interface type and backed by a private create
 * method that resolves its constructor arguments from the scope. The definitions chain, so
 * resolving trustedlist.TrustedListRepository pulls in the certificate store, the redirect-URI
 * repository with its DAO from CommonDatabase, and the remote TrustedListSource. CommonDatabase,
 * SecureStorage, HttpClientProvider and ProtocolStep are not defined here, so other loaded modules
 * must supply them. The module is built once in the static initializer and shared through
 * getModule.
 */
package app.di.database2;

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

import cz.gov.sellalia.library.common.internal.core.db.CommonDatabase;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.qualifier.StringQualifier;

import org.koin.core.registry.ScopeRegistry;

import org.koin.core.scope.Scope;

import org.koin.dsl.ModuleDSLKt;

import app.certificates.CertificateStore;

import app.filestore.SecureStorage;

import app.network.HttpClientProvider;

import app.protocol.ProtocolStep;

import app.trustedlist.TrustedListRepository;

import remoteflow.redirect.RemoteFlowReaderRedirectUriDao;
import remoteflow.redirect.RemoteFlowReaderRedirectUriRepository;

import certificatelocal.CertificateLocalDataSource;

import remoteflowlocal.RemoteFlowReaderLocalDataSource;

import trustedlist.TrustedListRepositoryImpl;
import trustedlist.TrustedListSource;

import java.util.List;

import kotlin.jvm.functions.Function2;

public abstract class DatabaseModules {
    /**
     * The false argument leaves createdAtStart off. Koin runs this lambda once, while building the
     * module, with the new module as receiver.
     */
    private static final Module module = ModuleDSLKt.module(false, new Function1() {
        @Override
        public final Object invoke(Object obj) {
            return DatabaseModules.registerDefinitions((Module) obj);
        }
    });

    // Registers every definition of this module as a factory in the root scope.
    private static final Unit registerDefinitions(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        // Each definition repeats the same steps. It wraps a create method in a Function2 over
        // (Scope, ParametersHolder), builds a BeanDefinition, wraps it in a
        // FactoryInstanceFactory, and indexes it under its primary type. It then creates a
        // KoinDefinition that is not kept.
        Function2 function2 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return DatabaseModules.createCacheStore((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        // One Kind.Factory value is reused for all five definitions, so every lookup runs the
        // create method again and no instance is cached.
        Kind kind = Kind.Factory;
        // With no secondary types, a definition is found only by its exact primary interface.
        // Asking for the implementation class it returns, such as CertificateStore, finds nothing
        // here.
        List secondaryTypes = CollectionsKt.emptyList();
        // The null argument is the qualifier, so the definition is keyed by type alone.
        BeanDefinition beanDefinition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(CertificateLocalDataSource.class), null, function2, kind, secondaryTypes);
        FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory(beanDefinition);
        // Indexing is what lets scope.get reach this factory; without it the BeanDefinition would
        // exist but never be resolved.
        $this$module.indexPrimaryType(instanceFactory);
        new KoinDefinition($this$module, instanceFactory);
        Function2 function22 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return DatabaseModules.createRecordRepository((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier2 = ScopeRegistry.Companion.getRootScopeQualifier();
        List secondaryTypes2 = CollectionsKt.emptyList();
        // This source needs the DAO registered next. Declaration order does not matter, because
        // create methods only run when a lookup happens, not during registration.
        BeanDefinition beanDefinition2 = new BeanDefinition(rootQualifier2, Reflection.getOrCreateKotlinClass(RemoteFlowReaderLocalDataSource.class), null, function22, kind, secondaryTypes2);
        FactoryInstanceFactory instanceFactory2 = new FactoryInstanceFactory(beanDefinition2);
        $this$module.indexPrimaryType(instanceFactory2);
        new KoinDefinition($this$module, instanceFactory2);
        Function2 function23 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return DatabaseModules.createDocumentDao((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier3 = ScopeRegistry.Companion.getRootScopeQualifier();
        List secondaryTypes3 = CollectionsKt.emptyList();
        // The DAO is itself a factory, so each lookup calls CommonDatabase.getDao again; whether
        // that returns a new object is up to CommonDatabase.
        BeanDefinition beanDefinition3 = new BeanDefinition(rootQualifier3, Reflection.getOrCreateKotlinClass(RemoteFlowReaderRedirectUriDao.class), null, function23, kind, secondaryTypes3);
        FactoryInstanceFactory instanceFactory3 = new FactoryInstanceFactory(beanDefinition3);
        $this$module.indexPrimaryType(instanceFactory3);
        new KoinDefinition($this$module, instanceFactory3);
        Function2 function24 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return DatabaseModules.createStatusRepository((Scope) obj, (ParametersHolder) obj2);
            }
        };
        StringQualifier rootQualifier4 = ScopeRegistry.Companion.getRootScopeQualifier();
        List secondaryTypes4 = CollectionsKt.emptyList();
        // The implementation behind this remote source is the imported
        // app.trustedlist.TrustedListRepository, not the trustedlist.TrustedListRepository
        // interface registered below.
        BeanDefinition beanDefinition4 = new BeanDefinition(rootQualifier4, Reflection.getOrCreateKotlinClass(TrustedListSource.class), null, function24, kind, secondaryTypes4);
        FactoryInstanceFactory instanceFactory4 = new FactoryInstanceFactory(beanDefinition4);
        $this$module.indexPrimaryType(instanceFactory4);
        new KoinDefinition($this$module, instanceFactory4);
        Function2 function25 = new Function2() {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                return DatabaseModules.createLinkRepository((Scope) obj, (ParametersHolder) obj2);
            }
        };
        // One trustedlist.TrustedListRepository lookup (the type every consumer requests) constructs four objects here
        // (TrustedListRepositoryImpl, CertificateStore, RemoteFlowReaderRedirectUriRepository,
        // TrustedListRepository) and calls CommonDatabase.getDao once.
        StringQualifier rootQualifier5 = ScopeRegistry.Companion.getRootScopeQualifier();
        List secondaryTypes5 = CollectionsKt.emptyList();
        BeanDefinition beanDefinition5 = new BeanDefinition(rootQualifier5, Reflection.getOrCreateKotlinClass(trustedlist.TrustedListRepository.class), null, function25, kind, secondaryTypes5);
        FactoryInstanceFactory instanceFactory5 = new FactoryInstanceFactory(beanDefinition5);
        $this$module.indexPrimaryType(instanceFactory5);
        new KoinDefinition($this$module, instanceFactory5);
        return Unit.INSTANCE;
    }

    /**
     * Resolves SecureStorage from the scope and returns a new CertificateStore, which callers only
     * see as CertificateLocalDataSource.
     */
    private static final CertificateLocalDataSource createCacheStore(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new CertificateStore((SecureStorage) scope.get(Reflection.getOrCreateKotlinClass(SecureStorage.class), null, null));
    }

    /**
     * Gets the DAO through the definition above rather than from CommonDatabase directly, so
     * changing the DAO definition changes what this repository uses.
     */
    private static final RemoteFlowReaderLocalDataSource createRecordRepository(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new RemoteFlowReaderRedirectUriRepository((RemoteFlowReaderRedirectUriDao) scope.get(Reflection.getOrCreateKotlinClass(RemoteFlowReaderRedirectUriDao.class), null, null));
    }

    /**
     * Pulls CommonDatabase from the scope on every call and hands back its DAO. The Koin lookup
     * throws if no CommonDatabase definition is loaded.
     */
    private static final RemoteFlowReaderRedirectUriDao createDocumentDao(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return ((CommonDatabase) scope.get(Reflection.getOrCreateKotlinClass(CommonDatabase.class), null, null)).getDao();
    }

    /**
     * Builds the remote source from HttpClientProvider and ProtocolStep, passed in that order and
     * both resolved from the scope.
     */
    private static final TrustedListSource createStatusRepository(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new TrustedListRepository((HttpClientProvider) scope.get(Reflection.getOrCreateKotlinClass(HttpClientProvider.class), null, null), (ProtocolStep) scope.get(Reflection.getOrCreateKotlinClass(ProtocolStep.class), null, null));
    }

    /**
     * Backs trustedlist.TrustedListRepository, the interface its consumers request; its three dependencies are all factories in this module, so
     * each call gets its own local stores and remote source.
     */
    private static final trustedlist.TrustedListRepository createLinkRepository(Scope scope, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new TrustedListRepositoryImpl((CertificateLocalDataSource) scope.get(Reflection.getOrCreateKotlinClass(CertificateLocalDataSource.class), null, null), (RemoteFlowReaderLocalDataSource) scope.get(Reflection.getOrCreateKotlinClass(RemoteFlowReaderLocalDataSource.class), null, null), (TrustedListSource) scope.get(Reflection.getOrCreateKotlinClass(TrustedListSource.class), null, null));
    }

    /**
     * Returns the module built at class load, the same instance on every call.
     */
    public static final Module getModule() {
        return module;
    }
}
