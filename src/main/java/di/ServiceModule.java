/*
 * Declares a Koin module that wires the verifier registration and authorization services. Each of
 * the six bindings is a factory in the root scope, keyed by one class, with no name qualifier and
 * no secondary types, so a caller must ask for exactly that class. The factories resolve each
 * other through Scope.get: AuthorizeAndRegisterUseCase needs AuthorizeVerifierUseCase and
 * VerifierRepository, those need VerifierRepository and RemoteDataSource in turn, and the
 * remaining dependencies must come from other loaded modules. Because every binding is a factory,
 * each get builds a new object graph.
 */
package di;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import org.koin.core.definition.Kind;

import org.koin.core.module.Module;

import app.config2.AppConfigSerializer;

import org.koin.core.registry.ScopeRegistry;

import org.koin.dsl.ModuleDSLKt;

import java.util.List;

import app.jwt.RegistrationJwtGenerator;

import app.keys.UserKeyRepository;

import kotlin.jvm.functions.Function2;

import app.network.HttpClientProvider;

import org.jetbrains.annotations.NotNull;

import app.processing.Processor;

import app.registration.RegistrationRepository;

import app.handshake.DeviceDetailsProvider;

import profile.repository.ProfileRepository;

import app.verifier.sync.VerifierCertificateSync;

import app.instanceid.InstanceIdRepository;

import app.verifier.AuthorizeAndRegisterUseCase;
import app.verifier.AuthorizeVerifierUseCase;
import app.verifier.RemoteDataSource;
import app.verifier.VerifierAuthenticatorImpl;
import app.verifier.VerifierCleaner;
import app.verifier.VerifierRegistrar;
import app.verifier.VerifierRegistrationRepository;
import app.verifier.VerifierRepository;
import org.koin.core.module.dsl.OptionDSLKt;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.qualifier.StringQualifier;

/**
 * Holds no instances; the class only exposes the module that its static initializer builds.
 */
public abstract class ServiceModule {

    /**
     * Koin's module function runs the declaration right away, so defineModule executes once, when
     * ServiceModule is first initialized; the false argument leaves the module's createdAtStart
     * flag off.
     */
    @NotNull
    private static final Module module = ModuleDSLKt.module(false, moduleDeclaration -> defineModule((Module) moduleDeclaration));

    /**
     * Returns the single Module built at class initialization, so every caller shares the same
     * object.
     */
    @NotNull
    public static final Module getModule() {
        return module;
    }

    // Registers every binding as a factory in the root scope.
    private static final Unit defineModule(Module $this$module) {
        Intrinsics.checkNotNullParameter($this$module, "$this$module");
        // Each binding repeats the same steps: a factory function, a scopeRegistry.getRootScopeQualifier() value, a
        // definition keyed by the service class with the shared factoryKind, then registration
        // through $this$module.indexPrimaryType. Copy all of them when adding a binding.
        Function2 remoteDataSourceFactory = (scope, params) -> createRemoteDataSource((Scope) scope, (ParametersHolder) params);
        // Gives access to the root scope qualifier, which each binding reads again below, so every
        // binding lives in the root scope.
        ScopeRegistry.Companion scopeRegistry = ScopeRegistry.Companion;
        StringQualifier remoteDataSourceQualifier = scopeRegistry.getRootScopeQualifier();
        // Kind.Factory makes Koin call the factory function on every resolution instead of caching
        // one instance; all six definitions share this value.
        Kind factoryKind = Kind.Factory;
        // With no secondary types, RemoteDataSource is the only key for this binding; asking for
        // RegistrationRepository, the class the factory actually returns, finds nothing here.
        List remoteDataSourceTypes = CollectionsKt.emptyList();
        // The null third argument leaves the definition unnamed, which matches the null qualifier
        // that the factories below pass to get.
        BeanDefinition remoteDataSourceDefinition = new BeanDefinition(remoteDataSourceQualifier, Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null,
                remoteDataSourceFactory, factoryKind, remoteDataSourceTypes);
        FactoryInstanceFactory remoteDataSourceInstance = new FactoryInstanceFactory(remoteDataSourceDefinition);
        // indexPrimaryType stores the factory under the RemoteDataSource key in the module;
        // without it, Koin has no definition to resolve for that class.
        $this$module.indexPrimaryType(remoteDataSourceInstance);
        new KoinDefinition($this$module, remoteDataSourceInstance);

        Function2 verifierRepositoryFactory = (scope, params) -> createVerifierRepository((Scope) scope, (ParametersHolder) params);
        StringQualifier verifierRepositoryQualifier = scopeRegistry.getRootScopeQualifier();
        List verifierRepositoryTypes = CollectionsKt.emptyList();
        // Same pattern, keyed by VerifierRepository; its factory pulls RemoteDataSource, so each
        // resolved VerifierRepository also gets a newly built RemoteDataSource.
        BeanDefinition verifierRepositoryDefinition = new BeanDefinition(verifierRepositoryQualifier, Reflection.getOrCreateKotlinClass(VerifierRepository.class),
                null, verifierRepositoryFactory, factoryKind, verifierRepositoryTypes);
        FactoryInstanceFactory verifierRepositoryInstance = new FactoryInstanceFactory(verifierRepositoryDefinition);
        $this$module.indexPrimaryType(verifierRepositoryInstance);
        new KoinDefinition($this$module, verifierRepositoryInstance);

        Function2 authorizeVerifierFactory = (scope, params) -> createAuthorizeVerifierUseCase((Scope) scope,
                (ParametersHolder) params);
        StringQualifier authorizeVerifierQualifier = scopeRegistry.getRootScopeQualifier();
        List authorizeVerifierTypes = CollectionsKt.emptyList();
        // Keyed by AuthorizeVerifierUseCase while the factory returns a VerifierAuthenticatorImpl,
        // so only the interface key resolves.
        BeanDefinition authorizeVerifierDefinition = new BeanDefinition(authorizeVerifierQualifier,
                Reflection.getOrCreateKotlinClass(AuthorizeVerifierUseCase.class), null, authorizeVerifierFactory, factoryKind,
                authorizeVerifierTypes);
        FactoryInstanceFactory authorizeVerifierInstance = new FactoryInstanceFactory(authorizeVerifierDefinition);
        $this$module.indexPrimaryType(authorizeVerifierInstance);
        new KoinDefinition($this$module, authorizeVerifierInstance);

        Function2<Scope, ParametersHolder, VerifierCleaner> verifierCleanerFactory = new Function2<Scope, ParametersHolder, VerifierCleaner>() {
            @Override
            public VerifierCleaner invoke(Scope $this$factory, ParametersHolder it) {
                // Each invoke takes InstanceIdRepository and Processor from other modules and
                // VerifierRepository from this one, then builds a new VerifierCleaner.
                Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
                Intrinsics.checkNotNullParameter(it, "it");
                // InstanceIdRepository and Processor are not declared in this module, so the
                // scope must already provide them.
                Object instanceIdRepository = $this$factory.get(Reflection.getOrCreateKotlinClass(InstanceIdRepository.class), null, null);
                // Resolving VerifierRepository here runs its factory, so each VerifierCleaner gets
                // its own repository and RemoteDataSource rather than sharing them with other
                // services.
                Object verifierRepository = $this$factory.get(Reflection.getOrCreateKotlinClass(VerifierRepository.class), null, null);
                // Processor is resolved last; if any of the three lookups finds no definition,
                // Koin throws during this invoke and no VerifierCleaner is built.
                Processor processor = (Processor) $this$factory.get(Reflection.getOrCreateKotlinClass(Processor.class), null, null);
                return new VerifierCleaner((InstanceIdRepository) instanceIdRepository,
                        (VerifierRepository) verifierRepository, processor);
            }
        };
        StringQualifier verifierCleanerQualifier = scopeRegistry.getRootScopeQualifier();
        List verifierCleanerTypes = CollectionsKt.emptyList();
        BeanDefinition verifierCleanerDefinition = new BeanDefinition(verifierCleanerQualifier, Reflection.getOrCreateKotlinClass(VerifierCleaner.class), null,
                verifierCleanerFactory, factoryKind, verifierCleanerTypes);
        FactoryInstanceFactory verifierCleanerInstance = new FactoryInstanceFactory(verifierCleanerDefinition);
        $this$module.indexPrimaryType(verifierCleanerInstance);
        // Unlike the three bindings above, the KoinDefinition result is passed to OptionDSLKt.onOptions with null. Keep
        // that call when copying this pattern.
        OptionDSLKt.onOptions(new KoinDefinition($this$module, verifierCleanerInstance), null);

        Function2<Scope, ParametersHolder, VerifierRegistrar> verifierRegistrarFactory = new Function2<Scope, ParametersHolder, VerifierRegistrar>() {
            @Override
            public VerifierRegistrar invoke(Scope $this$factory, ParametersHolder it) {
                Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
                Intrinsics.checkNotNullParameter(it, "it");
                // Gets the four dependencies in the order the VerifierRegistrar constructor takes
                // them; only VerifierRepository comes from this module.
                Object userKeyRepository = $this$factory.get(Reflection.getOrCreateKotlinClass(UserKeyRepository.class), null, null);
                Object instanceIdRepository = $this$factory.get(Reflection.getOrCreateKotlinClass(InstanceIdRepository.class), null, null);
                Object verifierRepository = $this$factory.get(Reflection.getOrCreateKotlinClass(VerifierRepository.class), null, null);
                // VerifierCertificateSync has no binding in this module and must be supplied by
                // another loaded module.
                VerifierCertificateSync certificateSync = (VerifierCertificateSync) $this$factory
                        .get(Reflection.getOrCreateKotlinClass(VerifierCertificateSync.class), null, null);
                return new VerifierRegistrar((UserKeyRepository) userKeyRepository,
                        (InstanceIdRepository) instanceIdRepository, (VerifierRepository) verifierRepository,
                        certificateSync);
            }
        };
        StringQualifier verifierRegistrarQualifier = scopeRegistry.getRootScopeQualifier();
        List verifierRegistrarTypes = CollectionsKt.emptyList();
        BeanDefinition verifierRegistrarDefinition = new BeanDefinition(verifierRegistrarQualifier, Reflection.getOrCreateKotlinClass(VerifierRegistrar.class),
                null, verifierRegistrarFactory, factoryKind, verifierRegistrarTypes);
        FactoryInstanceFactory verifierRegistrarInstance = new FactoryInstanceFactory(verifierRegistrarDefinition);
        $this$module.indexPrimaryType(verifierRegistrarInstance);
        OptionDSLKt.onOptions(new KoinDefinition($this$module, verifierRegistrarInstance), null);

        Function2<Scope, ParametersHolder, AuthorizeAndRegisterUseCase> authorizeAndRegisterFactory = new Function2<Scope, ParametersHolder, AuthorizeAndRegisterUseCase>() {
            @Override
            public AuthorizeAndRegisterUseCase invoke(Scope $this$factory, ParametersHolder it) {
                Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
                Intrinsics.checkNotNullParameter(it, "it");
                // Resolving AuthorizeVerifierUseCase builds a VerifierRepository inside it, and
                // the next lookup builds a second one, so the use case and its authorizer hold
                // different VerifierRepository instances, each with its own RemoteDataSource.
                Object authorizeVerifierUseCase = $this$factory.get(Reflection.getOrCreateKotlinClass(AuthorizeVerifierUseCase.class), null, null);
                VerifierRepository verifierRepository = (VerifierRepository) $this$factory
                        .get(Reflection.getOrCreateKotlinClass(VerifierRepository.class), null, null);
                return new AuthorizeAndRegisterUseCase((AuthorizeVerifierUseCase) authorizeVerifierUseCase,
                        verifierRepository);
            }
        };
        StringQualifier authorizeAndRegisterQualifier = scopeRegistry.getRootScopeQualifier();
        List authorizeAndRegisterTypes = CollectionsKt.emptyList();
        BeanDefinition authorizeAndRegisterDefinition = new BeanDefinition(authorizeAndRegisterQualifier,
                Reflection.getOrCreateKotlinClass(AuthorizeAndRegisterUseCase.class), null, authorizeAndRegisterFactory, factoryKind,
                authorizeAndRegisterTypes);
        FactoryInstanceFactory authorizeAndRegisterInstance = new FactoryInstanceFactory(authorizeAndRegisterDefinition);
        $this$module.indexPrimaryType(authorizeAndRegisterInstance);
        OptionDSLKt.onOptions(new KoinDefinition($this$module, authorizeAndRegisterInstance), null);
        // Returns Unit because the module declaration function passed to ModuleDSLKt.module has
        // that return type.
        return Unit.INSTANCE;
    }

    /**
     * Serves the RemoteDataSource key with a RegistrationRepository built from four objects that
     * no binding in this module provides.
     */
    private static final RemoteDataSource createRemoteDataSource(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // The four lookups run left to right, and the first missing definition stops construction
        // before RegistrationRepository is created.
        return new RegistrationRepository(
                (HttpClientProvider) $this$factory.get(Reflection.getOrCreateKotlinClass(HttpClientProvider.class), null, null),
                (AppConfigSerializer) $this$factory.get(Reflection.getOrCreateKotlinClass(AppConfigSerializer.class), null, null),
                (RegistrationJwtGenerator) $this$factory.get(Reflection.getOrCreateKotlinClass(RegistrationJwtGenerator.class), null, null),
                (DeviceDetailsProvider) $this$factory.get(Reflection.getOrCreateKotlinClass(DeviceDetailsProvider.class), null, null));
    }

    /**
     * VerifierRepository is served by VerifierRegistrationRepository, combining the
     * RemoteDataSource binding above with a ProfileRepository (verifier profiles) the scope must already hold.
     */
    private static final VerifierRepository createVerifierRepository(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // The RemoteDataSource comes from the first binding, so each call here also creates a new
        // RegistrationRepository.
        return new VerifierRegistrationRepository(
                (RemoteDataSource) $this$factory.get(Reflection.getOrCreateKotlinClass(RemoteDataSource.class), null, null),
                (ProfileRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(ProfileRepository.class), null, null));
    }

    /**
     * Resolves UserKeyRepository from another module and VerifierRepository, which in turn builds
     * a RemoteDataSource, then wraps both in a VerifierAuthenticatorImpl.
     */
    private static final AuthorizeVerifierUseCase createAuthorizeVerifierUseCase(Scope $this$factory, ParametersHolder it) {
        Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        return new VerifierAuthenticatorImpl(
                (UserKeyRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(UserKeyRepository.class), null, null),
                (VerifierRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(VerifierRepository.class), null, null));
    }
}
