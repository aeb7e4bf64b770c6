/*
 * Registers this program's native modules with React Native. On each createNativeModules call it
 * initializes ModuleInitializer with the context, builds a new Facades bundle and hands the
 * components to five modules. MdocIsoSession and ReaderFacade get callbacks that forward their
 * payloads to JS through PromiseBridgeKt.emitEvent.
 */
package app.bridge;

import kotlin.Unit;

import documentevents.ReaderFacade;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import cz.gov.sellalia.edokladymodule.module.CitizenModule;
import cz.gov.sellalia.edokladymodule.module.CommonModule;
import cz.gov.sellalia.edokladymodule.module.ReaderModule;
import cz.gov.sellalia.edokladymodule.module.VerifierRegistrationModule;
import cz.gov.sellalia.edokladymodule.module.WalletRegistrationModule;

import app.common.CommonFacade;

import app.citizen.CitizenDataCleaner;
import app.citizen.DocumentSyncService;
import app.citizen.EntryStore;
import app.citizen.IdentityRepository;
import app.citizen.MdocIsoSession;
import app.citizen.ReaderDataCleaner;

import app.push.PushRegistry;
import app.push.VerifierFacade;
import app.push.VerifierReaderFacade;

import java.util.List;

import app.startup.ModuleInitializer;

/**
 * Registruje nativní moduly pro React Native.
 */
public final class SellaliaPackage implements ReactPackage {

    /**
     * Every component except the two event emitters is built with a no-argument constructor. The
     * argument order must match the Facades constructor.
     */
    private Facades createFacades(final ReactApplicationContext context) {
        return new Facades(
            new CitizenDataCleaner(),
            new ReaderDataCleaner(),
            new DocumentSyncService(),
            createMdocFacade(context),
            new EntryStore(),
            new IdentityRepository(),
            new CommonFacade(),
            createReaderFacade(context),
            new VerifierFacade(),
            new VerifierReaderFacade(),
            new PushRegistry()
        );
    }

    /**
     * Both callbacks forward the payload to emitEvent and return Unit.INSTANCE as the lambda's
     * value. A null payload makes emitEvent throw.
     */
    private MdocIsoSession createMdocFacade(final ReactApplicationContext context) {
        return new MdocIsoSession(
            it -> {
                PromiseBridgeKt.emitEvent(context, it);
                return Unit.INSTANCE;
            },
            it -> {
                PromiseBridgeKt.emitEvent(context, it);
                return Unit.INSTANCE;
            }
        );
    }

    /**
     * This is wired the same way as createMdocFacade: both ReaderFacade callbacks end in emitEvent
     * on this context.
     */
    private ReaderFacade createReaderFacade(final ReactApplicationContext context) {
        return new ReaderFacade(
            it -> {
                PromiseBridgeKt.emitEvent(context, it);
                return Unit.INSTANCE;
            },
            it -> {
                PromiseBridgeKt.emitEvent(context, it);
                return Unit.INSTANCE;
            }
        );
    }

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        Intrinsics.checkNotNullParameter(reactContext, "reactContext");
        // This runs before createFacades, so the initializer gets the context before any component
        // is constructed.
        ModuleInitializer.INSTANCE.initialize(reactContext);
        Facades facades = createFacades(reactContext);
        // Each module gets only the components it needs, and a single verifierFacade is shared by
        // the reader and verifier-registration modules.
        return CollectionsKt.listOf(
            new ReactContextBaseJavaModule[]{
                new CommonModule(reactContext, facades.getCommonFacade()),
                new CitizenModule(reactContext, facades.getDocumentFacade(),
                    facades.getMdocFacade(), facades.getProvingHistoryFacade()),
                new ReaderModule(reactContext, facades.getReaderFacade(),
                    facades.getCitizenReaderFacade(),
                    facades.getVerifierReaderFacade(), facades.getVerifierFacade()),
                new VerifierRegistrationModule(reactContext, facades.getVerifierFacade(),
                    facades.getVerifierRegistrationFacade()),
                new WalletRegistrationModule(reactContext, facades.getCitizenFacade(),
                    facades.getWalletRegistrationFacade())
            }
        );
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        Intrinsics.checkNotNullParameter(reactContext, "reactContext");
        // The package registers no native views.
        return CollectionsKt.emptyList();
    }
}
