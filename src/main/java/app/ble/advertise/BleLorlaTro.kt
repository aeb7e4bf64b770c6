package app.ble.advertise

import android.content.Context
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import kotlinx.coroutines.CoroutineScope
import mdoc.session.SessionRetriever
import no.nordicsemi.android.kotlin.ble.server.main.ServerBleGatt
import no.nordicsemi.android.kotlin.ble.server.main.data.ServerConnectionOption
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServiceConfig

/**
 * Retrieval implementation over BLE that delegates the transport to [bleServer].
 */
class BleLorlaTro(
  params: BleServerRetrieval.Params,
  dependencies: SessionRetriever.Dependencies,
  /**
   * Server implementation that handles the whole BLE retrieval method.
   */
  private val bleServer: DeviceSessionHandler
) : BleServerRetrieval(params, dependencies) {
  /**
   * Uses the state flow of the server.
   */
  override val stateFlow = bleServer.stateFlow

  /**
   * Started by the factory once the instance is created.
   */
  private suspend fun startServer() {
    // Suspends until the server's start() returns.
    bleServer.start()
  }

  class BleLorlaTroFactory(
    private val context: Context,
    private val dependencies: SessionRetriever.Dependencies
  ) : BleServerRetrieval.Factory {
    private fun createSessionCache() = ServerConnectionOption(100_000)

    /**
     * Each call builds its own advertiser and server. The server is started before returning, so
     * if start fails no engagement is returned.
     */
    override suspend fun create(params: BleServerRetrieval.Params): BleServerRetrieval {
      val advertiser = BleAdvertiser(
        context
      )

      val engagement = BleLorlaTro(
        params,
        dependencies,
        // The server advertises through the BleAdvertiser.
        BleServerConnection(
          params,
          dependencies.appDispatchers,
          advertiser,
          object : MessageHandler {
            override suspend fun handle(
              message: ServerBleGattServiceConfig,
              scope: CoroutineScope
            ): ServerBleGatt {
              // A new cache is made for every handled message, so nothing is shared between calls.
              val sessionCache = createSessionCache()
              return ServerBleGatt
                .create(
                  context,
                  scope,
                  *arrayOf(message),
                  mock = null,
                  options = sessionCache
                )
            }
          }
        )
      )
      // Start the server once the instance is created.
      return engagement.also { engagement.startServer() }
    }
  }

  override suspend fun stop() {
    bleServer.stop()
  }

  override suspend fun handleSessionMessage(message: CborCollection) {
    // The encoded message bytes are passed to the server unchanged.
    bleServer.sendBytes(message.bytes)
  }

  override suspend fun readSessionBytes(): ByteArray {
    // Raw bytes from the server; nothing is decoded here.
    return bleServer.receive()
  }
}
