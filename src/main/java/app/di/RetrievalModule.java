package app.di;

import Ab.B_2;

import Bb.r_2;

import device.retrieval.AllowedDocumentsLoader;
import device.retrieval.DocumentsLoader;
import device.retrieval.RetrievalSession;

import app.ble.engagement.QrEngagementHandler;
import app.ble.engagement.SessionRepository;
import app.dispatchers.AppDispatchers;
import app.document.ReaderService;
import app.mdoc.session.DefaultBelraRoProvider;
import app.mdoc.session.DocumentProcessor;
import app.util.Clock;
import trustedlist.TrustedListRepository;

import Pb.I_2;
import Pb.s_2;

import Xf.d_2;

import bg.a_2;

import app.scope.c_2;

import hg.b_2;

import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * Holds a single module, built once when the class loads, that registers four factory definitions,
 * one for each bound type.
 */
public abstract class RetrievalModule {
    private static final a_2 module;

    static {
        // Built in the static initializer, so every call to getModule returns this same instance.
        module = b_2.b(false, moduleDef -> buildModule((a_2) moduleDef), 1, null);
    }

    /**
     * These static bridges only forward to the private builders below and add no behaviour of
     * their own.
     */
    public static B_2 lambda$made$0(a_2 moduleDef) {
        return buildModule(moduleDef);
    }

    public static SessionRepository lambda$made$1(gg.a_2 scope, dg.a_2 parameters) {
        return createEngagementHandler(scope, parameters);
    }

    public static RetrievalSession.Dependencies lambda$made$2(gg.a_2 scope, dg.a_2 parameters) {
        return createDeviceRetriever(scope, parameters);
    }

    public static DocumentsLoader lambda$made$3(gg.a_2 scope, dg.a_2 parameters) {
        return createDeviceDataHandler(scope, parameters);
    }

    public static DocumentProcessor.DocumentProcessorFactory lambda$made$4(gg.a_2 scope, dg.a_2 parameters) {
        return createSessionFactory(scope, parameters);
    }

    public static final a_2 getModule() {
        return module;
    }

    /**
     * Each of the four blocks follows the same steps: wrap a builder, describe it with the shared
     * kind and a fresh r_2.k() list, register it on moduleDef, then build an Xf.e_2 that is not
     * kept.
     */
    private static final B_2 buildModule(a_2 moduleDef) {
        s_2.g(moduleDef, "$this$module");
        Function2 function = (scope, parameters) -> createSessionFactory((gg.a_2) scope, (dg.a_2) parameters);
        c_2.a_2 companion = c_2.e;
        eg.c_2 qualifier = companion.a();
        // All four definitions share this Factory kind, and each asks companion.a() for its
        // qualifier.
        d_2 kind = d_2.Factory;
        List emptyList = r_2.k();
        Xf.a_2 definition = new Xf.a_2(qualifier, I_2.b(DocumentProcessor.DocumentProcessorFactory.class), null, function, kind, emptyList);
        Zf.a_2 factory = new Zf.a_2(definition);
        moduleDef.g(factory);
        new Xf.e_2(moduleDef, factory);

        Function2 function2 = (scope, parameters) -> createDeviceRetriever((gg.a_2) scope, (dg.a_2) parameters);
        Xf.a_2 definition2 = new Xf.a_2(companion.a(), I_2.b(RetrievalSession.Dependencies.class), null, function2, kind, r_2.k());
        Zf.a_2 factory2 = new Zf.a_2(definition2);
        moduleDef.g(factory2);
        new Xf.e_2(moduleDef, factory2);

        Function2 function3 = (scope, parameters) -> createEngagementHandler((gg.a_2) scope, (dg.a_2) parameters);
        Xf.a_2 definition3 = new Xf.a_2(companion.a(), I_2.b(SessionRepository.class), null, function3, kind, r_2.k());
        Zf.a_2 factory3 = new Zf.a_2(definition3);
        moduleDef.g(factory3);
        new Xf.e_2(moduleDef, factory3);

        Function2 function4 = (scope, parameters) -> createDeviceDataHandler((gg.a_2) scope, (dg.a_2) parameters);
        Xf.a_2 definition4 = new Xf.a_2(companion.a(), I_2.b(DocumentsLoader.class), null, function4, kind, r_2.k());
        Zf.a_2 factory4 = new Zf.a_2(definition4);
        moduleDef.g(factory4);
        new Xf.e_2(moduleDef, factory4);
        return B_2.a;
    }

    /**
     * Pairs the trusted list repository with the clock. The parameters argument goes to s_2.g and
     * is otherwise unused, and the same holds in the other builders.
     */
    private static final DocumentProcessor.DocumentProcessorFactory createSessionFactory(gg.a_2 $this$factory, dg.a_2 it) {
        s_2.g($this$factory, "$this$factory");
        s_2.g(it, "it");
        return new DefaultBelraRoProvider.ProviderFactory(
                (TrustedListRepository) $this$factory.e(I_2.b(TrustedListRepository.class), null, null),
                (Clock) $this$factory.e(I_2.b(Clock.class), null, null));
    }

    /**
     * The last dependency is the DocumentProcessorFactory type that this module registers in its
     * first block.
     */
    private static final RetrievalSession.Dependencies createDeviceRetriever(gg.a_2 $this$factory, dg.a_2 it) {
        s_2.g($this$factory, "$this$factory");
        s_2.g(it, "it");
        return new RetrievalSession.Dependencies((ReaderService) $this$factory.e(I_2.b(ReaderService.class), null, null),
                (TrustedListRepository) $this$factory.e(I_2.b(TrustedListRepository.class), null, null),
                (Clock) $this$factory.e(I_2.b(Clock.class), null, null),
                (AppDispatchers) $this$factory.e(I_2.b(AppDispatchers.class), null, null),
                (DocumentProcessor.DocumentProcessorFactory) $this$factory.e(I_2.b(DocumentProcessor.DocumentProcessorFactory.class), null, null));
    }

    /**
     * Needs RetrievalSession.Dependencies, which is also registered here, plus the result of
     * Sf.b_2.a on the scope.
     */
    private static final SessionRepository createEngagementHandler(gg.a_2 $this$factory, dg.a_2 it) {
        s_2.g($this$factory, "$this$factory");
        s_2.g(it, "it");
        return new QrEngagementHandler(Sf.b_2.a($this$factory),
                (RetrievalSession.Dependencies) $this$factory.e(I_2.b(RetrievalSession.Dependencies.class), null, null),
                (AppDispatchers) $this$factory.e(I_2.b(AppDispatchers.class), null, null));
    }

    /**
     * The loader is given only a ReaderService.
     */
    private static final DocumentsLoader createDeviceDataHandler(gg.a_2 $this$factory, dg.a_2 it) {
        s_2.g($this$factory, "$this$factory");
        s_2.g(it, "it");
        return new AllowedDocumentsLoader((ReaderService) $this$factory.e(I_2.b(ReaderService.class), null, null));
    }
}
