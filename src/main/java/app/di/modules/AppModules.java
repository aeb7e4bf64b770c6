/*
 * Builds one Koin module that says how the app's shared services are created: seven singletons
 * that Koin creates once and caches, and eleven factories that make a new object on each lookup.
 * The module is built once, when the class is initialised, and getAppModule hands out that same
 * instance. Each create method is a definition body that Koin calls lazily on lookup. It pulls its
 * inputs from the scope by type, so declaration order does not matter, but every requested type
 * must be resolvable when it is looked up. Context has no definition in this module, so the Koin
 * application that loads it must provide one.
 */
package app.di.modules;

import android.content.Context;

import app.coroutines.AppCoroutineScope;
import app.coroutines.AppDispatchers;
import app.coroutines.DefaultAppCoroutineScope;
import app.coroutines.DefaultAppDispatchers;
import app.crypto.Sha256Digester;
import app.database.DatabaseKeyProvider;
import app.filestore.EncryptedFileStore;
import app.filestore.SecureStorage;
import app.jwt.JwtSigner;
import app.keystore2.KeyStoreEngine;
import app.network.HttpClientProvider;
import app.util.Android12Check;
import app.util.ByteSource;
import app.util.Clock;
import app.util.FeatureCheck;
import app.util.IntSource;
import app.util.RandomUuidSource;
import app.util.SecureByteSource;
import app.util.SecureIntSource;
import app.util.SystemClock;
import app.util.UuidSource;

import cz.gov.sellalia.library.common.internal.core.db.CommonDatabase;

import java.util.List;

import keystore.ExtendedKeyOperations;
import keystore.KeyManager;
import keystore.KeyOperationsV2;
import keystore.KeyStoreManager;
import keystore.SecureKeyStore;
import keystore.SelectingKeyStorage;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.module.dsl.OptionDSLKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.dsl.ModuleDSLKt;

import storage.CommonPreferences;
import storage.PreferencesStore;

/** Koin module wiring the shared singletons and factories. */
public abstract class AppModules {
    /**
     * ModuleDSLKt.module runs buildModule right away on a fresh Module. The false argument leaves
     * the module not marked created-at-start, so the get_createdAtStart checks in buildModule skip
     * eager creation and every singleton is built on its first lookup.
     */
    private static final Module appModule = ModuleDSLKt.module(false, given0 -> buildModule((Module) given0));

    /**
     * Singleton body. Each get with a null qualifier and null parameters resolves the single
     * unqualified definition of that type, and Koin throws if there is none. AppDispatchers
     * resolves to the shared DefaultAppDispatchers single, so this preferences store uses the same
     * dispatchers as the other consumers.
     */
    private static final PreferencesStore createDeviceInfo(Scope $this$single, ParametersHolder it) { Intrinsics.checkNotNullParameter( $this$single, "$this$single" );
    // Koin passes a ParametersHolder to every definition, but none of the definitions here reads
    // it; the check only rejects a null argument.
    Intrinsics.checkNotNullParameter(it, "it");
    return CommonPreferences.Companion.create((Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),(AppDispatchers) $this$single.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
}

    /**
     * The no-argument constructor leaves the config parameter at its default value.
     * Nothing is read from the scope.
     */
    private static final HttpClientProvider createDefaultSession(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // As a single, Koin keeps this first instance and returns it for every later
        // HttpClientProvider lookup.
        return new HttpClientProvider();
    }

    /**
     * Factory body, so each lookup builds a new DatabaseKeyProvider with a new SecureByteSource
     * and a new EncryptedFileStore, because both of those are factories too. createCommonDatabase
     * is its only consumer in this module.
     */
    private static final DatabaseKeyProvider createRepository(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DatabaseKeyProvider((ByteSource) $this$factory.get(Reflection.getOrCreateKotlinClass(ByteSource.class), null, null),(SecureStorage) $this$factory.get(Reflection.getOrCreateKotlinClass(SecureStorage.class), null, null));
    }

    /**
     * Returns the Android12Check object itself. That is already one shared instance, so the single
     * only caches the same reference, which createKeyManager passes on to SelectingKeyStorage.
     */
    private static final FeatureCheck createDefaultConfig(Scope $this$single, ParametersHolder it) {

        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return Android12Check.INSTANCE;
    }

    /**
     * Provides the one AppDispatchers instance that createDeviceInfo, createLogAdapter,
     * createSecureStorage and LoggerFactory all receive, including the factory-built consumers.
     */
    private static final AppDispatchers createLogger(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DefaultAppDispatchers();
    }

    /**
     * The first lookup resolves AppDispatchers, creating it if needed. Later lookups reuse both
     * this scope and those dispatchers.
     */
    private static final AppCoroutineScope createLogAdapter(Scope $this$single, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new DefaultAppCoroutineScope((AppDispatchers) $this$single.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }

    /**
     * Factory body: every lookup creates a new SystemClock, so ImageCacheFactory gives each
     * JwtSigner its own clock object.
     */
    private static final Clock createSettingsSource(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory,"$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SystemClock();
    }

    /**
     * Factory body: each lookup gets a new RandomUuidSource.
     */
    private static final UuidSource createCacheFactory(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory,"$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new RandomUuidSource();
    }

   /**
    * Returns the module built once during class initialisation, the same instance on every call.
    */
   public static final Module getAppModule() { return appModule; }

    /**
     * All 18 definitions follow one pattern. A create method is wrapped as a Function2 and
     * described in a BeanDefinition for the root scope, with no qualifier and no secondary types.
     * That is wrapped in a SingleInstanceFactory (one cached instance) or a FactoryInstanceFactory
     * (a new instance per lookup) and indexed under its primary type. Because the secondary type
     * lists are empty, each object is found only by the type named here; for example, a
     * KeyStoreManager resolves as ExtendedKeyOperations but not as KeyStoreManager.
     */
    private static final Unit buildModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        // Koin calls the definition with the resolving Scope and the lookup parameters; the lambda
        // only casts them and forwards them.
        Function2 keyStoreEngineDefinition = (given0, given1) -> createKeyStoreEngine((Scope) given0, (ParametersHolder) given1);
        ScopeRegistry.Companion registry = ScopeRegistry.Companion;
        // The root scope qualifier places the definition in the root scope, so it can be resolved
        // without opening a named scope.
        Qualifier keyStoreEngineScope = registry.getRootScopeQualifier();
        Kind singleton = Kind.Singleton;
        List keyStoreEngineTypes = CollectionsKt.emptyList();
        // The null argument is the qualifier, so this definition is looked up by type alone; a
        // second unqualified KeyStoreEngine definition would map to the same index key.
        BeanDefinition keyStoreEngineBean = new BeanDefinition(keyStoreEngineScope, Reflection.getOrCreateKotlinClass(KeyStoreEngine.class), null, keyStoreEngineDefinition, singleton, keyStoreEngineTypes);
        SingleInstanceFactory keyStoreEngineFactory = new SingleInstanceFactory(keyStoreEngineBean);
        // Records the factory under a key made from type, qualifier and scope, which later get
        // calls use to find it.
        $this$module.indexPrimaryType(keyStoreEngineFactory);
        // True only for a module declared eager; appModule passes false, so this block is skipped
        // and the engine is made on its first lookup.
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(keyStoreEngineFactory);
        }

        // The KoinDefinition handle is only needed for chaining options, so it is created and not
        // kept.
        new KoinDefinition($this$module, keyStoreEngineFactory);
        Function2 databaseDefinition = (given0, given1) -> createCommonDatabase((Scope) given0, (ParametersHolder) given1);
        Qualifier databaseScope = registry.getRootScopeQualifier();
        List databaseTypes = CollectionsKt.emptyList();
        // A single, so createCommonDatabase runs once per Koin instance and the database object is
        // shared by every consumer.
        BeanDefinition databaseBean = new BeanDefinition(databaseScope, Reflection.getOrCreateKotlinClass(CommonDatabase.class), null, databaseDefinition, singleton, databaseTypes);
        SingleInstanceFactory databaseFactory = new SingleInstanceFactory(databaseBean);
        $this$module.indexPrimaryType(databaseFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(databaseFactory);
        }

        new KoinDefinition($this$module, databaseFactory);
        Function2 preferencesDefinition = (given0, given1) -> createDeviceInfo((Scope) given0, (ParametersHolder) given1);
        Qualifier preferencesScope = registry.getRootScopeQualifier();
        List preferencesTypes = CollectionsKt.emptyList();
        BeanDefinition preferencesBean = new BeanDefinition(preferencesScope, Reflection.getOrCreateKotlinClass(PreferencesStore.class), null, preferencesDefinition, singleton, preferencesTypes);
        SingleInstanceFactory preferencesFactory = new SingleInstanceFactory(preferencesBean);
        $this$module.indexPrimaryType(preferencesFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(preferencesFactory);
        }

        new KoinDefinition($this$module, preferencesFactory);
        // The JwtSigner body is the ImageCacheFactory class rather than a lambda; as a factory,
        // each lookup gets a new signer.
        ImageCacheFactory jwtSignerDefinition = new ImageCacheFactory();
        Qualifier jwtSignerScope = registry.getRootScopeQualifier();
        // Kind.Factory is reused for all later factory definitions. Factories have no
        // created-at-start check because Koin only builds SingleInstanceFactory instances eagerly.
        Kind factory = Kind.Factory;
        List jwtSignerTypes = CollectionsKt.emptyList();
        BeanDefinition jwtSignerBean = new BeanDefinition(jwtSignerScope, Reflection.getOrCreateKotlinClass(JwtSigner.class), null, jwtSignerDefinition, factory, jwtSignerTypes);
        FactoryInstanceFactory jwtSignerFactory = new FactoryInstanceFactory(jwtSignerBean);
        $this$module.indexPrimaryType(jwtSignerFactory);
        // With null options, onOptions changes nothing, so this is equivalent to the plain
        // KoinDefinition used for the other definitions.
        OptionDSLKt.onOptions(new KoinDefinition($this$module, jwtSignerFactory), null);
        Function2 httpClientDefinition = (given0, given1) -> createDefaultSession((Scope) given0, (ParametersHolder) given1);
        Qualifier httpClientScope = registry.getRootScopeQualifier();
        List httpClientTypes = CollectionsKt.emptyList();
        BeanDefinition httpClientBean = new BeanDefinition(httpClientScope, Reflection.getOrCreateKotlinClass(HttpClientProvider.class), null, httpClientDefinition, singleton, httpClientTypes);
        SingleInstanceFactory httpClientFactory = new SingleInstanceFactory(httpClientBean);
        $this$module.indexPrimaryType(httpClientFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(httpClientFactory);
        }

        new KoinDefinition($this$module, httpClientFactory);
        // DatabaseKeyProvider is a factory, but createCommonDatabase is a single and asks for it
        // once, so the database keeps the one provider it got.
        Function2 databaseKeyDefinition = (given0, given1) -> createRepository((Scope) given0, (ParametersHolder) given1);
        Qualifier databaseKeyScope = registry.getRootScopeQualifier();
        List databaseKeyTypes = CollectionsKt.emptyList();
        BeanDefinition databaseKeyBean = new BeanDefinition(databaseKeyScope, Reflection.getOrCreateKotlinClass(DatabaseKeyProvider.class), null, databaseKeyDefinition, factory, databaseKeyTypes);
        FactoryInstanceFactory databaseKeyFactory = new FactoryInstanceFactory(databaseKeyBean);
        $this$module.indexPrimaryType(databaseKeyFactory);
        new KoinDefinition($this$module, databaseKeyFactory);
        Function2 featureCheckDefinition = (given0, given1) -> createDefaultConfig((Scope) given0, (ParametersHolder) given1);
        Qualifier featureCheckScope = registry.getRootScopeQualifier();
        List featureCheckTypes = CollectionsKt.emptyList();
        BeanDefinition featureCheckBean = new BeanDefinition(featureCheckScope, Reflection.getOrCreateKotlinClass(FeatureCheck.class), null, featureCheckDefinition, singleton, featureCheckTypes);
        SingleInstanceFactory featureCheckFactory = new SingleInstanceFactory(featureCheckBean);
        $this$module.indexPrimaryType(featureCheckFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(featureCheckFactory);
        }

        new KoinDefinition($this$module, featureCheckFactory);
        // AppDispatchers is declared after definitions that depend on it. This works because Koin
        // resolves dependencies at lookup time, not at registration.
        Function2 dispatchersDefinition = (given0, given1) -> createLogger((Scope) given0, (ParametersHolder) given1);
        Qualifier dispatchersScope = registry.getRootScopeQualifier();
        List dispatchersTypes = CollectionsKt.emptyList();
        BeanDefinition dispatchersBean = new BeanDefinition(dispatchersScope, Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, dispatchersDefinition, singleton, dispatchersTypes);
        SingleInstanceFactory dispatchersFactory = new SingleInstanceFactory(dispatchersBean);
        $this$module.indexPrimaryType(dispatchersFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(dispatchersFactory);
        }

        new KoinDefinition($this$module, dispatchersFactory);
        // Declared as a single so that there is one app-wide coroutine scope built on the shared
        // dispatchers.
        Function2 coroutineScopeDefinition = (given0, given1) -> createLogAdapter((Scope) given0, (ParametersHolder) given1);
        Qualifier coroutineScopeScope = registry.getRootScopeQualifier();
        List coroutineScopeTypes = CollectionsKt.emptyList();
        BeanDefinition coroutineScopeBean = new BeanDefinition(coroutineScopeScope, Reflection.getOrCreateKotlinClass(AppCoroutineScope.class), null, coroutineScopeDefinition, singleton, coroutineScopeTypes);
        SingleInstanceFactory coroutineScopeFactory = new SingleInstanceFactory(coroutineScopeBean);
        $this$module.indexPrimaryType(coroutineScopeFactory);
        if ($this$module.get_createdAtStart()) {
            $this$module.prepareForCreationAtStart(coroutineScopeFactory);
        }

        new KoinDefinition($this$module, coroutineScopeFactory);
        Function2 clockDefinition = (given0, given1) -> createSettingsSource((Scope) given0, (ParametersHolder) given1);
        Qualifier clockScope = registry.getRootScopeQualifier();
        List clockTypes = CollectionsKt.emptyList();
        BeanDefinition clockBean = new BeanDefinition(clockScope, Reflection.getOrCreateKotlinClass(Clock.class), null, clockDefinition, factory, clockTypes);
        FactoryInstanceFactory clockFactory = new FactoryInstanceFactory(clockBean);
        $this$module.indexPrimaryType(clockFactory);
        new KoinDefinition($this$module, clockFactory);
        Function2 uuidDefinition = (given0, given1) -> createCacheFactory((Scope) given0, (ParametersHolder) given1);
        Qualifier uuidScope = registry.getRootScopeQualifier();
        List uuidTypes = CollectionsKt.emptyList();
        BeanDefinition uuidBean = new BeanDefinition(uuidScope, Reflection.getOrCreateKotlinClass(UuidSource.class), null, uuidDefinition, factory, uuidTypes);
        FactoryInstanceFactory uuidFactory = new FactoryInstanceFactory(uuidBean);
        $this$module.indexPrimaryType(uuidFactory);
        new KoinDefinition($this$module, uuidFactory);
        // SecureByteSource backs the byte source that createRepository hands to each
        // DatabaseKeyProvider.
        Function2 byteSourceDefinition = (given0, given1) -> createByteSource((Scope) given0, (ParametersHolder) given1);
        Qualifier byteSourceScope = registry.getRootScopeQualifier();
        List byteSourceTypes = CollectionsKt.emptyList();
        BeanDefinition byteSourceBean = new BeanDefinition(byteSourceScope, Reflection.getOrCreateKotlinClass(ByteSource.class), null, byteSourceDefinition, factory, byteSourceTypes);
        FactoryInstanceFactory byteSourceFactory = new FactoryInstanceFactory(byteSourceBean);
        $this$module.indexPrimaryType(byteSourceFactory);
        new KoinDefinition($this$module, byteSourceFactory);
        // No definition in this module requests IntSource.
        Function2 intSourceDefinition = (given0, given1) -> createIntSource((Scope) given0, (ParametersHolder) given1);
        Qualifier intSourceScope = registry.getRootScopeQualifier();
        List intSourceTypes = CollectionsKt.emptyList();
        BeanDefinition intSourceBean = new BeanDefinition(intSourceScope, Reflection.getOrCreateKotlinClass(IntSource.class), null, intSourceDefinition, factory, intSourceTypes);
        FactoryInstanceFactory intSourceFactory = new FactoryInstanceFactory(intSourceBean);
        $this$module.indexPrimaryType(intSourceFactory);
        new KoinDefinition($this$module, intSourceFactory);
        // Registered only as ExtendedKeyOperations, which is the type createKeyManager asks for.
        Function2 extendedKeyOperationsDefinition = (given0, given1) -> createExtendedKeyOperations((Scope) given0, (ParametersHolder) given1);
        Qualifier extendedKeyOperationsScope = registry.getRootScopeQualifier();
        List extendedKeyOperationsTypes = CollectionsKt.emptyList();
        BeanDefinition extendedKeyOperationsBean = new BeanDefinition(extendedKeyOperationsScope, Reflection.getOrCreateKotlinClass(ExtendedKeyOperations.class), null, extendedKeyOperationsDefinition, factory, extendedKeyOperationsTypes);
        FactoryInstanceFactory extendedKeyOperationsFactory = new FactoryInstanceFactory(extendedKeyOperationsBean);
        $this$module.indexPrimaryType(extendedKeyOperationsFactory);
        new KoinDefinition($this$module, extendedKeyOperationsFactory);
        // Registered only as KeyOperationsV2; each SecureKeyStore comes with its own SecureStorage
        // because that definition is also a factory.
        Function2 keyOperationsV2Definition = (given0, given1) -> createKeyOperationsV2((Scope) given0, (ParametersHolder) given1);
        Qualifier keyOperationsV2Scope = registry.getRootScopeQualifier();
        List keyOperationsV2Types = CollectionsKt.emptyList();
        BeanDefinition keyOperationsV2Bean = new BeanDefinition(keyOperationsV2Scope, Reflection.getOrCreateKotlinClass(KeyOperationsV2.class), null, keyOperationsV2Definition, factory, keyOperationsV2Types);
        FactoryInstanceFactory keyOperationsV2Factory = new FactoryInstanceFactory(keyOperationsV2Bean);
        $this$module.indexPrimaryType(keyOperationsV2Factory);
        new KoinDefinition($this$module, keyOperationsV2Factory);
        // Each KeyManager lookup builds a full chain: a new KeyStoreManager over the shared
        // engine, a new SecureKeyStore over a new EncryptedFileStore, and the shared
        // Android12Check.
        Function2 keyManagerDefinition = (given0, given1) -> createKeyManager((Scope) given0, (ParametersHolder) given1);
        Qualifier keyManagerScope = registry.getRootScopeQualifier();
        List keyManagerTypes = CollectionsKt.emptyList();
        BeanDefinition keyManagerBean = new BeanDefinition(keyManagerScope, Reflection.getOrCreateKotlinClass(KeyManager.class), null, keyManagerDefinition, factory, keyManagerTypes);
        FactoryInstanceFactory keyManagerFactory = new FactoryInstanceFactory(keyManagerBean);
        $this$module.indexPrimaryType(keyManagerFactory);
        new KoinDefinition($this$module, keyManagerFactory);
        // Consumed by createRepository and createKeyOperationsV2, which each receive their own
        // EncryptedFileStore instance.
        Function2 secureStorageDefinition = (given0, given1) -> createSecureStorage((Scope) given0, (ParametersHolder) given1);
        Qualifier secureStorageScope = registry.getRootScopeQualifier();
        List secureStorageTypes = CollectionsKt.emptyList();
        BeanDefinition secureStorageBean = new BeanDefinition(secureStorageScope, Reflection.getOrCreateKotlinClass(SecureStorage.class), null, secureStorageDefinition, factory, secureStorageTypes);
        FactoryInstanceFactory secureStorageFactory = new FactoryInstanceFactory(secureStorageBean);
        $this$module.indexPrimaryType(secureStorageFactory);
        new KoinDefinition($this$module, secureStorageFactory);
        // The Sha256Digester body is the LoggerFactory class; like JwtSigner, it goes through
        // onOptions with no options.
        LoggerFactory digesterDefinition = new LoggerFactory();
        Qualifier digesterScope = registry.getRootScopeQualifier();
        List digesterTypes = CollectionsKt.emptyList();
        BeanDefinition digesterBean = new BeanDefinition(digesterScope, Reflection.getOrCreateKotlinClass(Sha256Digester.class), null, digesterDefinition, factory, digesterTypes);
        FactoryInstanceFactory digesterFactory = new FactoryInstanceFactory(digesterBean);
        $this$module.indexPrimaryType(digesterFactory);
        OptionDSLKt.onOptions(new KoinDefinition($this$module, digesterFactory), null);
        // Unit is the result that the Kotlin module-declaration lambda is typed to return.
        return Unit.INSTANCE;
    }

    /**
     * Single, so every KeyStoreManager built by createExtendedKeyOperations shares this one
     * engine. The no-argument create keeps the factory's default semaphore.
     */
    private static final KeyStoreEngine createKeyStoreEngine(Scope $this$single, ParametersHolder it) { Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");

        return KeyStoreEngine.FACTORY.create();
    }

    /**
     * Gets Context through androidContext, which fails when the Koin application has no Android
     * context registered; createDeviceInfo and createSecureStorage instead look Context up by
     * type.
     */
    private static final CommonDatabase createCommonDatabase(Scope $this$single, ParametersHolder it) {
     Intrinsics.checkNotNullParameter($this$single, "$this$single");
     Intrinsics.checkNotNullParameter(it, "it");
      return CommonDatabase.Companion.createDatabase(ModuleExtKt.androidContext($this$single), (DatabaseKeyProvider) $this$single.get(Reflection.getOrCreateKotlinClass(DatabaseKeyProvider.class), null, null));
    }

   /**
    * Factory: a new SecureByteSource on each lookup.
    */
   private static final ByteSource createByteSource(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(  $this$factory, "$this$factory" );
    Intrinsics.checkNotNullParameter(it, "it");
        return new SecureByteSource();
    }
    /**
     * Factory: a new SecureIntSource on each lookup.
     */
    private static final IntSource createIntSource( Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(  $this$factory, "$this$factory" );
    Intrinsics.checkNotNullParameter(it, "it");
        return new SecureIntSource();
    }

    /**
     * Returns a KeyStoreManager typed as ExtendedKeyOperations, with the engine taken from the
     * KeyStoreEngine single.
     */
    private static final ExtendedKeyOperations createExtendedKeyOperations( Scope $this$factory, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
      Intrinsics.checkNotNullParameter(it, "it");
        return new KeyStoreManager((KeyStoreEngine)$this$factory.get(Reflection.getOrCreateKotlinClass(KeyStoreEngine.class), null, null));
    }

    /**
     * Resolves a new EncryptedFileStore for each SecureKeyStore.
     */
    private static final KeyOperationsV2 createKeyOperationsV2(  Scope $this$factory, ParametersHolder it) {
      Intrinsics.checkNotNullParameter(  $this$factory, "$this$factory" );
    Intrinsics.checkNotNullParameter(it, "it");
        return new SecureKeyStore((SecureStorage)$this$factory.get(Reflection.getOrCreateKotlinClass(SecureStorage.class), null, null));
    }

    /**
     * Resolves the three dependencies left to right: ExtendedKeyOperations, then KeyOperationsV2,
     * then FeatureCheck. If any of them has no definition, Koin throws and no SelectingKeyStorage
     * is built.
     */
    private static final KeyManager createKeyManager(  Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(    $this$factory, "$this$factory" );
    Intrinsics.checkNotNullParameter(it, "it");
       return new SelectingKeyStorage((ExtendedKeyOperations)$this$factory.get(Reflection.getOrCreateKotlinClass(ExtendedKeyOperations.class), null, null) , (KeyOperationsV2)$this$factory.get(Reflection.getOrCreateKotlinClass(KeyOperationsV2.class), null, null), (FeatureCheck)$this$factory.get(Reflection.getOrCreateKotlinClass(FeatureCheck.class), null, null));
    }



    /**
     * Every call builds a new EncryptedFileStore, although all of them share the AppDispatchers
     * single.
     */
    private static final SecureStorage createSecureStorage(Scope $this$factory, ParametersHolder it) {

        Intrinsics.checkNotNullParameter($this$factory,"$this$factory");
    Intrinsics.checkNotNullParameter(it, "it");
        return new EncryptedFileStore((Context)$this$factory.get(Reflection.getOrCreateKotlinClass(Context.class), null, null),(AppDispatchers)$this$factory.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }
}
