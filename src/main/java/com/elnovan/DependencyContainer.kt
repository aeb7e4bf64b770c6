/*
 * Builds one shared object graph for the native side: dispatchers, a coroutine scope, an HTTP
 * client, a keystore-backed key registry, and the device repository with its key refresher. The
 * constructor is private, so callers go through getOrCreate, which keeps a single instance. Only
 * the ReactContext from the first call is used for wiring. Properties are set in declaration order
 * before the init block runs, and init then builds the session client, the repository and the
 * refresher on top of them.
 */
package com.elnovan

import app.callbacks.CipherHelper
import app.callbacks.DataSigner
import app.callbacks.EphemeralKeyHolder
import app.callbacks.PublicKeyProvider
import app.crypto2.KeyProvider
import app.diagnostics.AndroidAppInfoProvider
import app.coroutines.AppCoroutineScope as AppScope
import app.coroutines.DefaultAppCoroutineScope as DefaultAppScope
import app.coroutines.DefaultAppDispatchers as DefaultDispatcherProvider
import app.coroutines.AppDispatchers as DispatcherProvider
import app.diagnostics.ErrorMapper
import app.util.SystemClock
import app.handshake.AndroidDeviceInfoProvider
import app.handshake.CipherSession
import app.handshake.ClientInfoFactory
import app.handshake.SessionSyncClient
import app.handshake.UuidGenerator
import app.http.ApiClient
import app.http.LogcatLogger
import app.http.UuidRequestIdProvider
import app.keys.KeyRefresher
import app.keystore.KeyRegistry
import app.keystore2.KeyStoreEngine
import app.secure.SecureStorage
import com.facebook.react.bridge.ReactContext
import device.DeviceRepository
import device.DeviceRepository2
import sentry.react.SentryErrorReporter

class DependencyContainer private constructor(context: ReactContext) {

  private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider()

  val appCoroutineScope: AppScope = DefaultAppScope(dispatcherProvider)

  private val networkCache = ApiClient(apiLogger = LogcatLogger())

  private val keyStoreEngine = KeyStoreEngine.FACTORY.create()

  /**
   * The same registry goes to both DeviceRepository2 and KeyRefresher in init, so both work on one
   * set of keys.
   */
  private val keyRegistry = KeyRegistry(keyStoreEngine)

  private fun createStorage(context: ReactContext): ClientInfoFactory {
    val deviceInfoProvider = AndroidDeviceInfoProvider()
    val appInfoProvider = AndroidAppInfoProvider(context)
    return ClientInfoFactory(deviceInfoProvider, appInfoProvider)
  }

  /**
   * Returns a new reporter on every call rather than a cached one.
   */
  internal fun createResultBridge() = SentryErrorReporter(ErrorMapper())

  val deviceRepository: DeviceRepository
  val clearAllDataUseCase: KeyRefresher

  /**
   * Depends on the property initializers above having already run; if this block moved above them,
   * networkCache and keyRegistry would still be null here.
   */
  init {
    val secureStorage = SecureStorage(context)

    val clientInfoFactory = createStorage(context)

    val deviceRepository2 = SessionSyncClient(
      networkCache,
      clientInfoFactory,
      CipherSession(
        PublicKeyProvider(dispatcherProvider),
        EphemeralKeyHolder(KeyProvider(dispatcherProvider)),
        CipherHelper(dispatcherProvider)
      ),
      UuidGenerator(),
      DataSigner(dispatcherProvider),
      SystemClock(),
      UuidRequestIdProvider.INSTANCE
    )

    deviceRepository = DeviceRepository2(deviceRepository2, secureStorage, keyRegistry)

    // Must come after the deviceRepository assignment, because the refresher takes that repository
    // as input.
    clearAllDataUseCase = KeyRefresher(deviceRepository, keyRegistry)
  }

  companion object {

    private var instance: DependencyContainer? = null

    // Creates the shared container once, using double-checked locking on the companion.
    fun getOrCreate(reactContext: ReactContext): DependencyContainer {
      // Once an instance exists, later calls skip the lock and their reactContext argument is
      // never used.
      instance ?: synchronized(this) {
      if (instance == null) {
        instance = DependencyContainer(reactContext)
      }
    }


      return instance!!
    }

}
}
