/*
 * Defines a Koin module of five factory bindings: a DocumentStep backed by IssuerAuthValidator, a
 * DeviceResponseHandlerFactory backed by MdocAuthenticatorFactory, SessionRetriever.Dependencies,
 * a RetrievalSession backed by EngagementSession, and a ServiceClient backed by
 * RetrievalServiceImpl. The last three form a chain. The ServiceClient receives a function that,
 * given a ReaderSessionStep, resolves a RetrievalSession with that step as its parameter, and that
 * session's factory resolves Dependencies with the same step. Dependencies and RetrievalSession
 * both need the step passed as a parameter and throw DefinitionParameterException without it.
 * Every binding is a factory, so each resolution builds new objects.
 */
package app.di.reader;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.handover.session.DeviceResponseHandler;
import app.handover.session.DocumentStep;
import app.handover.session.IssuerAuthValidator;
import app.handover.session.MdocAuthenticator;
import app.handover.session.ReaderSessionStep;

import app.network2.RetrievalServiceImpl;
import app.network2.ServiceClient;

import mdoc.session.SessionRetriever;

import app.transfer.EngagementSession;
import app.transfer.RetrievalSession;

import app.util.Clock;

import app.coroutines.AppDispatchers;

import org.koin.core.registry.ScopeRegistry;

import trustedlist.TrustedListRepository;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import org.koin.core.definition.Kind;

import org.koin.core.module.Module;

import org.koin.dsl.ModuleDSLKt;

import java.util.List;

import kotlin.jvm.functions.Function2;

import org.koin.core.error.DefinitionParameterException;
import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.qualifier.StringQualifier;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.ext.KClassExtKt;

public abstract class ReaderModuleKt {
    /**
     * Built once when the class initialises, with createReaderModule run as the module's
     * declaration block.
     */
    private static final Module readerModule = ModuleDSLKt.module(false, module -> createReaderModule((Module) module));

    public static final Module getReaderModule() {
        return readerModule;
    }

    /**
     * Each of the five registrations follows the same steps: wrap a creator, describe it in a
     * BeanDefinition for the root scope, wrap that in a FactoryInstanceFactory and index it by
     * primary type. Creators only look up their dependencies when they run, so the order of
     * registration here does not constrain resolution.
     */
    private static final Unit createReaderModule(Module module) {
        Intrinsics.checkNotNullParameter(module, "$this$module");
        Function2 documentStepCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createReaderFactory((Scope) scope, (ParametersHolder) params);
            }
        };
        ScopeRegistry.Companion companion = ScopeRegistry.Companion;
        StringQualifier rootQualifier = companion.getRootScopeQualifier();
        // Shared by all five definitions, so none of them is a singleton.
        Kind kind = Kind.Factory;
        List types = CollectionsKt.emptyList();
        // The null qualifier matches the null qualifier passed in every scope.get below, so
        // lookups go by type alone.
        BeanDefinition definition = new BeanDefinition(rootQualifier, Reflection.getOrCreateKotlinClass(DocumentStep.class), null, documentStepCreator, kind, types);
        FactoryInstanceFactory instanceFactory = new FactoryInstanceFactory(definition);
        module.indexPrimaryType(instanceFactory);
        // Registration already happened in indexPrimaryType; this object is created and dropped.
        new KoinDefinition(module, instanceFactory);
        Function2 handlerFactoryCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createDefaultConfig((Scope) scope, (ParametersHolder) params);
            }
        };
        StringQualifier rootQualifier2 = companion.getRootScopeQualifier();
        List types2 = CollectionsKt.emptyList();
        BeanDefinition definition2 = new BeanDefinition(rootQualifier2, Reflection.getOrCreateKotlinClass(DeviceResponseHandler.DeviceResponseHandlerFactory.class), null, handlerFactoryCreator, kind, types2);
        FactoryInstanceFactory instanceFactory2 = new FactoryInstanceFactory(definition2);
        module.indexPrimaryType(instanceFactory2);
        new KoinDefinition(module, instanceFactory2);
        Function2 dependenciesCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createReaderFromParams((Scope) scope, (ParametersHolder) params);
            }
        };
        StringQualifier rootQualifier3 = companion.getRootScopeQualifier();
        List types3 = CollectionsKt.emptyList();
        BeanDefinition definition3 = new BeanDefinition(rootQualifier3, Reflection.getOrCreateKotlinClass(SessionRetriever.Dependencies.class), null, dependenciesCreator, kind, types3);
        FactoryInstanceFactory instanceFactory3 = new FactoryInstanceFactory(definition3);
        module.indexPrimaryType(instanceFactory3);
        new KoinDefinition(module, instanceFactory3);
        Function2 sessionCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createReaderSession((Scope) scope, (ParametersHolder) params);
            }
        };
        StringQualifier rootQualifier4 = companion.getRootScopeQualifier();
        List types4 = CollectionsKt.emptyList();
        BeanDefinition definition4 = new BeanDefinition(rootQualifier4, Reflection.getOrCreateKotlinClass(RetrievalSession.class), null, sessionCreator, kind, types4);
        FactoryInstanceFactory instanceFactory4 = new FactoryInstanceFactory(definition4);
        module.indexPrimaryType(instanceFactory4);
        new KoinDefinition(module, instanceFactory4);
        Function2 serviceClientCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createReaderWithProvider((Scope) scope, (ParametersHolder) params);
            }
        };
        StringQualifier rootQualifier5 = companion.getRootScopeQualifier();
        List types5 = CollectionsKt.emptyList();
        BeanDefinition definition5 = new BeanDefinition(rootQualifier5, Reflection.getOrCreateKotlinClass(ServiceClient.class), null, serviceClientCreator, kind, types5);
        FactoryInstanceFactory instanceFactory5 = new FactoryInstanceFactory(definition5);
        module.indexPrimaryType(instanceFactory5);
        new KoinDefinition(module, instanceFactory5);
        return Unit.INSTANCE;
    }

    /**
     * Builds the DocumentStep from the registered TrustedListRepository and Clock; resolution
     * parameters are ignored.
     */
    private static final DocumentStep createReaderFactory(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parametersHolder, "");
        Object trustedList = scope.get(Reflection.getOrCreateKotlinClass(TrustedListRepository.class), null, null);
        Object clock = scope.get(Reflection.getOrCreateKotlinClass(Clock.class), null, null);
        return new IssuerAuthValidator((TrustedListRepository) trustedList, (Clock) clock);
    }

    /**
     * Needs nothing from the scope; each request returns a new MdocAuthenticatorFactory.
     */
    private static final DeviceResponseHandler.DeviceResponseHandlerFactory createDefaultConfig(Scope scope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parametersHolder, "");
        return new MdocAuthenticator.MdocAuthenticatorFactory();
    }

    /**
     * Requires a ReaderSessionStep among the parameters, found by type through getOrNull, and
     * resolves the other three dependencies from the scope. The DocumentStep comes from the
     * factory above, so each Dependencies gets its own IssuerAuthValidator.
     */
    private static final SessionRetriever.Dependencies createReaderFromParams(Scope scope, ParametersHolder paramsHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(paramsHolder, "paramsHolder");
        Object value = paramsHolder.getOrNull(Reflection.getOrCreateKotlinClass(ReaderSessionStep.class));
        // A missing step is an error, not a default. For example, a plain get of Dependencies with
        // no parameters throws with the message No value found for type
        // 'app.handover.session.ReaderSessionStep'.
        if (value == null) {
            throw sneakyThrow(new DefinitionParameterException("No value found for type '" + KClassExtKt.getFullName(Reflection.getOrCreateKotlinClass(ReaderSessionStep.class)) + "'"));
        }
        return new SessionRetriever.Dependencies((ReaderSessionStep) value, (DocumentStep) scope.get(Reflection.getOrCreateKotlinClass(DocumentStep.class), null, null), (DeviceResponseHandler.DeviceResponseHandlerFactory) scope.get(Reflection.getOrCreateKotlinClass(DeviceResponseHandler.DeviceResponseHandlerFactory.class), null, null), (AppDispatchers) scope.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
    }

    private static final RetrievalSession createReaderSession(Scope scope, final ParametersHolder paramsHolder) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(paramsHolder, "paramsHolder");
        // Held in a final local so the parameters lambda below can pass the same step on.
        final Object value = paramsHolder.getOrNull(Reflection.getOrCreateKotlinClass(ReaderSessionStep.class));
        if (value == null) {
            throw sneakyThrow(new DefinitionParameterException("No value found for type '" + KClassExtKt.getFullName(Reflection.getOrCreateKotlinClass(ReaderSessionStep.class)) + "'"));
        }
        // Dependencies is resolved with the same step as its parameter; without it, the
        // Dependencies factory above would throw. The lambda runs only when Koin builds the
        // parameters.
        return new EngagementSession(ModuleExtKt.androidContext(scope), (AppDispatchers) scope.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null), (SessionRetriever.Dependencies) scope.get(Reflection.getOrCreateKotlinClass(SessionRetriever.Dependencies.class), null, () -> paramsOf(value)));
    }

    /**
     * Wraps the captured step as the single parameter.
     */
    private static final ParametersHolder paramsOf(Object value) {
        return ParametersHolderKt.parametersOf(value);
    }

    /**
     * The service gets the dispatchers and a function from ReaderSessionStep to RetrievalSession.
     * That function keeps this scope, and each call builds a fresh EngagementSession and
     * Dependencies for the given step.
     */
    private static final ServiceClient createReaderWithProvider(Scope scope, ParametersHolder params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(params, "");
        return new RetrievalServiceImpl((AppDispatchers) scope.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null), provider -> createAuthProvider(scope, (ReaderSessionStep) provider));
    }

    private static final RetrievalSession createAuthProvider(final Scope scope, final ReaderSessionStep belraRoDataProvider) {
        Intrinsics.checkNotNullParameter(belraRoDataProvider, "belraRoDataProvider");
        // Passing the step as a parameter satisfies both checks down the chain, first in
        // createReaderSession and then in createReaderFromParams.
        return (RetrievalSession) scope.get(Reflection.getOrCreateKotlinClass(RetrievalSession.class), null, () -> paramsFromProvider(belraRoDataProvider));
    }

    /**
     * Same wrapping as paramsOf, used for the step passed to createAuthProvider.
     */
    private static final ParametersHolder paramsFromProvider(Object value) {
        return ParametersHolderKt.parametersOf(value);
    }

    // DefinitionParameterException is checked in Java; Kotlin (whose inline parametersHolder.get
    // this is) throws it undeclared, so it is rethrown the same way, as ErrorJsonEncoder does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves here unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...), so the compiler
        // treats those branches as ending.
        throw (T) throwable;
    }
}
