package app.di.reader;

import Ab.Unit;

import Bb.CollectionsKt;

import app.handover.session.DeviceResponseHandler;
import app.handover.session.DocumentStep;
import app.handover.session.IssuerAuthValidator;
import app.handover.session.MdocAuthenticator;
import app.handover.session.ReaderSessionStep;

import app.network2.RetrievalServiceImpl;
import app.network2.ServiceClient;

import app.reader.DocumentReader;

import app.transfer.EngagementSession;
import app.transfer.RetrievalSession;

import app.util.Clock;

import dispatchers.AppDispatchers;

import app.scope.c_2;

import trustedlist.TrustedListRepository;

import Pb.Reflection;
import Pb.Intrinsics;

import Xf.d_2;

import bg.a_2;

import hg.b_2;

import java.util.List;

import kotlin.jvm.functions.Function2;

import org.koin.core.error.DefinitionParameterException;

public abstract class ReaderModuleKt {
    private static final a_2 readerModule = b_2.b(false, module -> createReaderModule((a_2) module), 1, null);

    public static final a_2 getReaderModule() {
        return readerModule;
    }

    private static final Unit createReaderModule(a_2 module) {
        Intrinsics.g(module, "$this$module");
        Function2 documentStepCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createReaderFactory((gg.a_2) scope, (dg.a_2) params);
            }
        };
        c_2.a_2 companion = c_2.e;
        eg.c_2 rootQualifier = companion.a();
        d_2 kind = d_2.Factory;
        List types = CollectionsKt.k();
        Xf.a_2 definition = new Xf.a_2(rootQualifier, Reflection.b(DocumentStep.class), null, documentStepCreator, kind, types);
        Zf.a_2 instanceFactory = new Zf.a_2(definition);
        module.g(instanceFactory);
        new Xf.e_2(module, instanceFactory);
        Function2 handlerFactoryCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createDefaultConfig((gg.a_2) scope, (dg.a_2) params);
            }
        };
        eg.c_2 rootQualifier2 = companion.a();
        List types2 = CollectionsKt.k();
        Xf.a_2 definition2 = new Xf.a_2(rootQualifier2, Reflection.b(DeviceResponseHandler.Factory.class), null, handlerFactoryCreator, kind, types2);
        Zf.a_2 instanceFactory2 = new Zf.a_2(definition2);
        module.g(instanceFactory2);
        new Xf.e_2(module, instanceFactory2);
        Function2 dependenciesCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createReaderFromParams((gg.a_2) scope, (dg.a_2) params);
            }
        };
        eg.c_2 rootQualifier3 = companion.a();
        List types3 = CollectionsKt.k();
        Xf.a_2 definition3 = new Xf.a_2(rootQualifier3, Reflection.b(DocumentReader.Dependencies.class), null, dependenciesCreator, kind, types3);
        Zf.a_2 instanceFactory3 = new Zf.a_2(definition3);
        module.g(instanceFactory3);
        new Xf.e_2(module, instanceFactory3);
        Function2 sessionCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createReaderSession((gg.a_2) scope, (dg.a_2) params);
            }
        };
        eg.c_2 rootQualifier4 = companion.a();
        List types4 = CollectionsKt.k();
        Xf.a_2 definition4 = new Xf.a_2(rootQualifier4, Reflection.b(RetrievalSession.class), null, sessionCreator, kind, types4);
        Zf.a_2 instanceFactory4 = new Zf.a_2(definition4);
        module.g(instanceFactory4);
        new Xf.e_2(module, instanceFactory4);
        Function2 serviceClientCreator = new Function2() {
            public final Object invoke(Object scope, Object params) {
                return createReaderWithProvider((gg.a_2) scope, (dg.a_2) params);
            }
        };
        eg.c_2 rootQualifier5 = companion.a();
        List types5 = CollectionsKt.k();
        Xf.a_2 definition5 = new Xf.a_2(rootQualifier5, Reflection.b(ServiceClient.class), null, serviceClientCreator, kind, types5);
        Zf.a_2 instanceFactory5 = new Zf.a_2(definition5);
        module.g(instanceFactory5);
        new Xf.e_2(module, instanceFactory5);
        return Unit.INSTANCE;
    }

    private static final DocumentStep createReaderFactory(gg.a_2 scope, dg.a_2 parametersHolder) {
        Intrinsics.g(scope, "$this$factory");
        Intrinsics.g(parametersHolder, "");
        Object trustedList = scope.e(Reflection.b(TrustedListRepository.class), null, null);
        Object clock = scope.e(Reflection.b(Clock.class), null, null);
        return new IssuerAuthValidator((TrustedListRepository) trustedList, (Clock) clock);
    }

    private static final DeviceResponseHandler.Factory createDefaultConfig(gg.a_2 scope, dg.a_2 parametersHolder) {
        Intrinsics.g(scope, "$this$factory");
        Intrinsics.g(parametersHolder, "");
        return new MdocAuthenticator.Factory();
    }

    private static final DocumentReader.Dependencies createReaderFromParams(gg.a_2 scope, dg.a_2 paramsHolder) {
        Intrinsics.g(scope, "$this$factory");
        Intrinsics.g(paramsHolder, "paramsHolder");
        Object value = paramsHolder.c(Reflection.b(ReaderSessionStep.class));
        if (value == null) {
            throw new DefinitionParameterException("No value found for type '" + ig.a_2.a(Reflection.b(ReaderSessionStep.class)) + "'");
        }
        return new DocumentReader.Dependencies((ReaderSessionStep) value, (DocumentStep) scope.e(Reflection.b(DocumentStep.class), null, null), (DeviceResponseHandler.Factory) scope.e(Reflection.b(DeviceResponseHandler.Factory.class), null, null), (AppDispatchers) scope.e(Reflection.b(AppDispatchers.class), null, null));
    }

    private static final RetrievalSession createReaderSession(gg.a_2 scope, final dg.a_2 paramsHolder) {
        Intrinsics.g(scope, "$this$factory");
        Intrinsics.g(paramsHolder, "paramsHolder");
        final Object value = paramsHolder.c(Reflection.b(ReaderSessionStep.class));
        if (value == null) {
            throw new DefinitionParameterException("No value found for type '" + ig.a_2.a(Reflection.b(ReaderSessionStep.class)) + "'");
        }
        return new EngagementSession(Sf.b_2.a(scope), (AppDispatchers) scope.e(Reflection.b(AppDispatchers.class), null, null), (DocumentReader.Dependencies) scope.e(Reflection.b(DocumentReader.Dependencies.class), null, () -> paramsOf(value)));
    }

    private static final dg.a_2 paramsOf(Object value) {
        return dg.b_2.b(value);
    }

    private static final ServiceClient createReaderWithProvider(gg.a_2 scope, dg.a_2 params) {
        Intrinsics.g(scope, "$this$factory");
        Intrinsics.g(params, "");
        return new RetrievalServiceImpl((AppDispatchers) scope.e(Reflection.b(AppDispatchers.class), null, null), provider -> createAuthProvider(scope, (ReaderSessionStep) provider));
    }

    private static final RetrievalSession createAuthProvider(final gg.a_2 scope, final ReaderSessionStep belraRoDataProvider) {
        Intrinsics.g(belraRoDataProvider, "belraRoDataProvider");
        return (RetrievalSession) scope.e(Reflection.b(RetrievalSession.class), null, () -> paramsFromProvider(belraRoDataProvider));
    }

    private static final dg.a_2 paramsFromProvider(Object value) {
        return dg.b_2.b(value);
    }
}
