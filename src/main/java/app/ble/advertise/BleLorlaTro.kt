package app.ble.advertise

import android.content.Context
import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection
import kotlinx.coroutines.CoroutineScope
import mdoc.session.SessionRetriever

/**
 * Retrieval implementation over BLE that delegates the transport to [bleServer].
 */
class BleLorlaTro(
  params: RetrievalConnection.Params,
  dependencies: SessionRetriever.Dependencies,
  /**
   * Server implementation that handles the whole BLE retrieval method.
   */
  private val bleServer: DeviceSessionHandler
) : RetrievalConnection(params, dependencies) {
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
  ) : RetrievalConnection.Factory {
    private fun createSessionCache() = Rc.a_2(100_000)

    /**
     * Each call builds its own advertiser and server. The server is started before returning, so
     * if start fails no engagement is returned.
     */
    override suspend fun create(params: RetrievalConnection.Params): RetrievalConnection {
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
              message: Sc.k_2,
              scope: CoroutineScope
            ): Qc.a_2 {
              // A new cache is made for every handled message, so nothing is shared between calls.
              val sessionCache = createSessionCache()
              return Qc.a_2
                .b(
                  context,
                  scope,
                  arrayOf(message),
                  null,
                  sessionCache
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
