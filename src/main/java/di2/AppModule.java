/*
 * Builds a Koin module once, when the class loads, and registers two factory definitions in the
 * root scope: KeyDataHandler is built as KeyDataHandlerImpl and KeyOperationHandler as
 * KeyOperationHandlerImpl. Being factories, each lookup creates a new instance, and its
 * dependencies are fetched from the requesting scope at that moment. Those dependencies must
 * therefore be registered in another loaded module before the first lookup.
 */
package di2;

import app.coroutines.AppDispatchers;
import app.filestore.SecureStorage;
import app.instanceid.InstanceIdRepository;
import app.keyops.KeyDataHandler;
import app.keyops.KeyDataHandlerImpl;
import app.keyops.KeyOperationHandler;
import app.keyops.KeyOperationHandlerImpl;
import app.keys.UserKeyRepository;
import auth.remote.SessionGateway;
import cz.gov.sellalia.user.internal.core.db.UserDatabase;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.dsl.ModuleDSLKt;

public abstract class AppModule {
    /**
     * Created during class initialisation; getModule always returns this same instance.
     */
    private static final Module module = ModuleDSLKt.module(false, declaration -> buildModule((Module) declaration));

    /**
     * Each definition combines the root scope qualifier, no named qualifier, no secondary types
     * and Kind.Factory. indexPrimaryType then registers the factory under its primary type in the
     * module.
     */
    private static final Unit buildModule(Module moduleDeclaration) {
        Intrinsics.checkNotNullParameter(moduleDeclaration, "$this$module");
        Function2 function2 = (scope, parameters) -> createKeyDataHandler((Scope) scope, (ParametersHolder) parameters);
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier rootQualifier = companion.getRootScopeQualifier();
        Kind kind = Kind.Factory;
        List list = CollectionsKt.emptyList();
        FactoryInstanceFactory keyDataFactory = new FactoryInstanceFactory(new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(KeyDataHandler.class), null, function2, kind, list));
        moduleDeclaration.indexPrimaryType(keyDataFactory);
        // The KoinDefinition is only constructed; nothing keeps the result.
        new KoinDefinition(moduleDeclaration, keyDataFactory);
        Function2 function22 = (scope, parameters) -> createAccountRepository((Scope) scope, (ParametersHolder) parameters);
        StringQualifier rootQualifier2 = companion.getRootScopeQualifier();
        List list2 = CollectionsKt.emptyList();
        FactoryInstanceFactory keyOperationFactory = new FactoryInstanceFactory(new BeanDefinition(rootQualifier2, Reflection.getOrCreateKotlinClass(KeyOperationHandler.class), null, function22, kind, list2));
        moduleDeclaration.indexPrimaryType(keyOperationFactory);
        new KoinDefinition(moduleDeclaration, keyOperationFactory);
        return Unit.INSTANCE;
    }

    /**
     * Builds a KeyOperationHandlerImpl from the scope's SessionGateway and UserKeyRepository; the
     * parameters holder is not used.
     */
    private static final KeyOperationHandler createAccountRepository(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new KeyOperationHandlerImpl((SessionGateway) scope.get(Reflection.getOrCreateKotlinClass(SessionGateway.class), null, null), (UserKeyRepository) scope.get(Reflection.getOrCreateKotlinClass(UserKeyRepository.class), null, null));
    }

    /**
     * Resolves five dependencies by type with no qualifier and passes them in constructor order;
     * the parameters holder is not used.
     */
    private static final KeyDataHandler createKeyDataHandler(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        return new KeyDataHandlerImpl((SecureStorage) scope.get(Reflection.getOrCreateKotlinClass(SecureStorage.class), null, null), (UserKeyRepository) scope.get(Reflection.getOrCreateKotlinClass(UserKeyRepository.class), null, null), (InstanceIdRepository) scope.get(Reflection.getOrCreateKotlinClass(InstanceIdRepository.class), null, null), (UserDatabase) scope.get(Reflection.getOrCreateKotlinClass(UserDatabase.class), null, null), (AppDispatchers) scope.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }

    public static Module getModule() {
        return module;
    }
}
