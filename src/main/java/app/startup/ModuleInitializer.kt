package app.startup

import android.content.Context
import app.di.RetrievalModule
import app.di.core.CoreModules
import app.di.database.DatabaseModuleKt
import app.di.database2.DatabaseModules
import app.di.extra.ExtraModuleKt
import app.di.features.FeatureModules
import app.di.modules.AppModules
import app.di.reader.ReaderModuleKt
import app.di3.KoinModules
import app.trust.DatabaseInitializer
import device.injection.EngagementModule
import history.historyModule
import identity.walletModule
import org.koin.android.ext.koin.androidContext
import qa.shareModule
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import di2.AppModule as KeyModule

/**
 * Start-up of the native side, run by SellaliaPackage before it builds the facades. The facades
 * resolve their dependencies through KoinComponent, i.e. from the global Koin context, so that is
 * the one started here.
 */
object ModuleInitializer {

    /**
     * React Native calls createNativeModules again on every reload of the JS bundle; the global
     * Koin (and the native library and the crypto provider with it) is set up only the first time.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (GlobalContext.getOrNull() != null) return
        // SQLCipher's native library and the "BC" provider must be in place before the first
        // database or session key is built.
        DatabaseInitializer.INSTANCE.initialize()
        startKoin {
            // Several definitions read the Android Context from Koin (androidContext / get<Context>()).
            androidContext(context.applicationContext ?: context)
            modules(
                AppModules.getAppModule(),
                DatabaseModuleKt.getModule(),
                DatabaseModules.getModule(),
                ExtraModuleKt.getExtraModule(),
                FeatureModules.getModule(),
                // Includes di.ServiceModule (verifier services) and the BLE module.
                CoreModules.getModule(),
                KeyModule.getModule(),
                EngagementModule.getModule(),
                RetrievalModule.getModule(),
                ReaderModuleKt.getReaderModule(),
                // AppService, which issues the wallet reader certificate (ReaderDataCleaner).
                KoinModules.getModule(),
                startupBindings,
                // The modules the areas wrote beside their classes (history, wallet, reader share).
                historyModule,
                walletModule,
                shareModule,
            )
        }
    }
}
