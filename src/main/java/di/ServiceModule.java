package di;

import Ab.B_2;

import Bb.r_2;

import Pb.I_2;
import Pb.s_2;

import Xf.d_2;

import bg.a_2;

import app.config2.AppConfigSerializer;

import app.scope.c_2;

import hg.b_2;

import java.util.List;

import jwt.RegistrationJwtGenerator;

import keys.UserKeyRepository;

import kotlin.jvm.functions.Function2;

import app.network.HttpClientProvider;

import org.jetbrains.annotations.NotNull;

import app.processing.Processor;

import app.registration.RegistrationRepository;

import remote.RemoteDataSourceImpl;

import storage.LocalDataSource;

import app.verifier.sync.VerifierCertificateSync;

import trustlist.TrustListRepository;

import app.verifier.AuthorizeAndRegisterUseCase;
import app.verifier.AuthorizeVerifierUseCase;
import app.verifier.RemoteDataSource;
import app.verifier.VerifierAuthenticatorImpl;
import app.verifier.VerifierCleaner;
import app.verifier.VerifierRegistrar;
import app.verifier.VerifierRegistrationRepository;
import app.verifier.VerifierRepository;

/**
 * Declares how the verifier services are built. Every factory here resolves its dependencies from
 * the scope each time it runs, not when the module is defined.
 */
public abstract class ServiceModule {

    /**
     * Built once when the class loads, so getModule returns this same instance on every call.
     */
    @NotNull
    private static final a_2 module = b_2.b(false, moduleDeclaration -> defineModule((a_2) moduleDeclaration), 1, null);

    @NotNull
    public static final a_2 getModule() {
        return module;
    }

    // Registers every binding as a factory in the root scope.
    private static final B_2 defineModule(a_2 $this$module) {
        s_2.g($this$module, "$this$module");
        // Each binding repeats the same steps: a factory function, a scopeRegistry.a() value, a
        // definition keyed by the service class with the shared factoryKind, then registration
        // through $this$module.g. Copy all of them when adding a binding.
        Function2 remoteDataSourceFactory = (scope, params) -> createRemoteDataSource((gg.a_2) scope, (dg.a_2) params);
        c_2.a_2 scopeRegistry = c_2.e;
        eg.c_2 remoteDataSourceQualifier = scopeRegistry.a();
        d_2 factoryKind = d_2.Factory;
        List remoteDataSourceTypes = r_2.k();
        Xf.a_2 remoteDataSourceDefinition = new Xf.a_2(remoteDataSourceQualifier, I_2.b(RemoteDataSource.class), null,
                remoteDataSourceFactory, factoryKind, remoteDataSourceTypes);
        Zf.a_2 remoteDataSourceInstance = new Zf.a_2(remoteDataSourceDefinition);
        $this$module.g(remoteDataSourceInstance);
        new Xf.e_2($this$module, remoteDataSourceInstance);

        Function2 verifierRepositoryFactory = (scope, params) -> createVerifierRepository((gg.a_2) scope, (dg.a_2) params);
        eg.c_2 verifierRepositoryQualifier = scopeRegistry.a();
        List verifierRepositoryTypes = r_2.k();
        Xf.a_2 verifierRepositoryDefinition = new Xf.a_2(verifierRepositoryQualifier, I_2.b(VerifierRepository.class),
                null, verifierRepositoryFactory, factoryKind, verifierRepositoryTypes);
        Zf.a_2 verifierRepositoryInstance = new Zf.a_2(verifierRepositoryDefinition);
        $this$module.g(verifierRepositoryInstance);
        new Xf.e_2($this$module, verifierRepositoryInstance);

        Function2 authorizeVerifierFactory = (scope, params) -> createAuthorizeVerifierUseCase((gg.a_2) scope,
                (dg.a_2) params);
        eg.c_2 authorizeVerifierQualifier = scopeRegistry.a();
        List authorizeVerifierTypes = r_2.k();
        Xf.a_2 authorizeVerifierDefinition = new Xf.a_2(authorizeVerifierQualifier,
                I_2.b(AuthorizeVerifierUseCase.class), null, authorizeVerifierFactory, factoryKind,
                authorizeVerifierTypes);
        Zf.a_2 authorizeVerifierInstance = new Zf.a_2(authorizeVerifierDefinition);
        $this$module.g(authorizeVerifierInstance);
        new Xf.e_2($this$module, authorizeVerifierInstance);

        Function2<gg.a_2, dg.a_2, VerifierCleaner> verifierCleanerFactory = new Function2<gg.a_2, dg.a_2, VerifierCleaner>() {
            @Override
            public VerifierCleaner invoke(gg.a_2 $this$factory, dg.a_2 it) {
                s_2.g($this$factory, "$this$factory");
                s_2.g(it, "it");
                // RegistrationRepository and Processor are not declared in this module, so the
                // scope must already provide them.
                Object registrationRepository = $this$factory.e(I_2.b(RegistrationRepository.class), null, null);
                Object verifierRepository = $this$factory.e(I_2.b(VerifierRepository.class), null, null);
                Processor processor = (Processor) $this$factory.e(I_2.b(Processor.class), null, null);
                return new VerifierCleaner((RegistrationRepository) registrationRepository,
                        (VerifierRepository) verifierRepository, processor);
            }
        };
        eg.c_2 verifierCleanerQualifier = scopeRegistry.a();
        List verifierCleanerTypes = r_2.k();
        Xf.a_2 verifierCleanerDefinition = new Xf.a_2(verifierCleanerQualifier, I_2.b(VerifierCleaner.class), null,
                verifierCleanerFactory, factoryKind, verifierCleanerTypes);
        Zf.a_2 verifierCleanerInstance = new Zf.a_2(verifierCleanerDefinition);
        $this$module.g(verifierCleanerInstance);
        // Unlike the three bindings above, the Xf.e_2 result is passed to cg.a_2.a with null. Keep
        // that call when copying this pattern.
        cg.a_2.a(new Xf.e_2($this$module, verifierCleanerInstance), null);

        Function2<gg.a_2, dg.a_2, VerifierRegistrar> verifierRegistrarFactory = new Function2<gg.a_2, dg.a_2, VerifierRegistrar>() {
            @Override
            public VerifierRegistrar invoke(gg.a_2 $this$factory, dg.a_2 it) {
                s_2.g($this$factory, "$this$factory");
                s_2.g(it, "it");
                // Of these four, only VerifierRepository is declared in this module. The other
                // three must already be bound in the scope.
                Object userKeyRepository = $this$factory.e(I_2.b(UserKeyRepository.class), null, null);
                Object registrationRepository = $this$factory.e(I_2.b(RegistrationRepository.class), null, null);
                Object verifierRepository = $this$factory.e(I_2.b(VerifierRepository.class), null, null);
                VerifierCertificateSync certificateSync = (VerifierCertificateSync) $this$factory
                        .e(I_2.b(VerifierCertificateSync.class), null, null);
                return new VerifierRegistrar((UserKeyRepository) userKeyRepository,
                        (RegistrationRepository) registrationRepository, (VerifierRepository) verifierRepository,
                        certificateSync);
            }
        };
        eg.c_2 verifierRegistrarQualifier = scopeRegistry.a();
        List verifierRegistrarTypes = r_2.k();
        Xf.a_2 verifierRegistrarDefinition = new Xf.a_2(verifierRegistrarQualifier, I_2.b(VerifierRegistrar.class),
                null, verifierRegistrarFactory, factoryKind, verifierRegistrarTypes);
        Zf.a_2 verifierRegistrarInstance = new Zf.a_2(verifierRegistrarDefinition);
        $this$module.g(verifierRegistrarInstance);
        cg.a_2.a(new Xf.e_2($this$module, verifierRegistrarInstance), null);

        Function2<gg.a_2, dg.a_2, AuthorizeAndRegisterUseCase> authorizeAndRegisterFactory = new Function2<gg.a_2, dg.a_2, AuthorizeAndRegisterUseCase>() {
            @Override
            public AuthorizeAndRegisterUseCase invoke(gg.a_2 $this$factory, dg.a_2 it) {
                s_2.g($this$factory, "$this$factory");
                s_2.g(it, "it");
                // Resolves to VerifierAuthenticatorImpl through createAuthorizeVerifierUseCase.
                // That factory also resolves VerifierRepository, so the chain reaches
                // RemoteDataSource.
                Object authorizeVerifierUseCase = $this$factory.e(I_2.b(AuthorizeVerifierUseCase.class), null, null);
                VerifierRepository verifierRepository = (VerifierRepository) $this$factory
                        .e(I_2.b(VerifierRepository.class), null, null);
                return new AuthorizeAndRegisterUseCase((AuthorizeVerifierUseCase) authorizeVerifierUseCase,
                        verifierRepository);
            }
        };
        eg.c_2 authorizeAndRegisterQualifier = scopeRegistry.a();
        List authorizeAndRegisterTypes = r_2.k();
        Xf.a_2 authorizeAndRegisterDefinition = new Xf.a_2(authorizeAndRegisterQualifier,
                I_2.b(AuthorizeAndRegisterUseCase.class), null, authorizeAndRegisterFactory, factoryKind,
                authorizeAndRegisterTypes);
        Zf.a_2 authorizeAndRegisterInstance = new Zf.a_2(authorizeAndRegisterDefinition);
        $this$module.g(authorizeAndRegisterInstance);
        cg.a_2.a(new Xf.e_2($this$module, authorizeAndRegisterInstance), null);
        return B_2.a;
    }

    /**
     * None of the four types resolved here is declared in this module. Each must already be bound
     * in the scope before a RemoteDataSource is requested.
     */
    private static final RemoteDataSource createRemoteDataSource(gg.a_2 $this$factory, dg.a_2 it) {
        s_2.g($this$factory, "$this$factory");
        s_2.g(it, "it");
        return new RemoteDataSourceImpl(
                (HttpClientProvider) $this$factory.e(I_2.b(HttpClientProvider.class), null, null),
                (AppConfigSerializer) $this$factory.e(I_2.b(AppConfigSerializer.class), null, null),
                (TrustListRepository) $this$factory.e(I_2.b(TrustListRepository.class), null, null),
                (RegistrationJwtGenerator) $this$factory.e(I_2.b(RegistrationJwtGenerator.class), null, null));
    }

    /**
     * VerifierRepository is served by VerifierRegistrationRepository, combining the
     * RemoteDataSource binding above with a LocalDataSource the scope must already hold.
     */
    private static final VerifierRepository createVerifierRepository(gg.a_2 $this$factory, dg.a_2 it) {
        s_2.g($this$factory, "$this$factory");
        s_2.g(it, "it");
        return new VerifierRegistrationRepository(
                (RemoteDataSource) $this$factory.e(I_2.b(RemoteDataSource.class), null, null),
                (LocalDataSource) $this$factory.e(I_2.b(LocalDataSource.class), null, null));
    }

    /**
     * AuthorizeVerifierUseCase is served by VerifierAuthenticatorImpl. It depends on
     * VerifierRepository, so that binding must resolve for this one to build.
     */
    private static final AuthorizeVerifierUseCase createAuthorizeVerifierUseCase(gg.a_2 $this$factory, dg.a_2 it) {
        s_2.g($this$factory, "$this$factory");
        s_2.g(it, "it");
        return new VerifierAuthenticatorImpl(
                (UserKeyRepository) $this$factory.e(I_2.b(UserKeyRepository.class), null, null),
                (VerifierRepository) $this$factory.e(I_2.b(VerifierRepository.class), null, null));
    }
}
