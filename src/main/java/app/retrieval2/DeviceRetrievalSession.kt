/*
 * Prepares a device engagement for one retrieval session and returns it as a QR code. Construction
 * registers a BLE session factory with the selector once. Each retrieveDocument call then builds
 * an engagement from a derived public key pair and a central-client retrieval method. It encodes
 * the engagement to bytes, then to a URI and a QR image, and returns the image, the bytes and the
 * session UUID together.
 */
package app.retrieval2

import android.content.Context
import app.mdoc.session.EphemeralKeyProvider
import lorlatro.ConnectionMode
import lorlatro.LorlaTro
import lorlatro.LorlaTroCodec
import lorlatro.LorlaTroUriCodec
import lorlatro.CentralClient
import device.retrieval.RetrievalSession
import app.ble.BleSetupTask as DefaultRetrievalSession
import java.util.UUID

class DeviceRetrievalSession(
    private val context: Context,
    private val deviceRetrievalDependencies: RetrievalSession.Dependencies,
    private val deviceRetrievalSelector: RetrievalSession.SessionManager,
    private val eDeviceKeyHolder: EphemeralKeyProvider
) {

    /**
     * Created once per instance, so every engagement built here and every returned result carry
     * the same UUID.
     */
    private val sessionId = UUID.randomUUID()

    init {
        // One BLE session factory per engagement: adding it on every retrieveDocument() made a
        // reused selector open one BLE session per earlier QR code.
        deviceRetrievalSelector.addFactory { params ->
            DefaultRetrievalSession(
                context,
                params,
                deviceRetrievalDependencies
            )
        }
    }



    /**
     * Only the middle retrieval-method slot is filled; the other two are null.
     */
    private fun buildSessionEstablishment(): LorlaTro.EngagementV10.DeviceRetrievalMethods =
        LorlaTro.EngagementV10.DeviceRetrievalMethods(
            null,
            buildDeviceRequest(),
            null
        )

    private fun buildDeviceRequest(): ConnectionMode {
        return ConnectionMode.V1Mode(null, CentralClient(uuid = sessionId))
    }

    private suspend fun createSession(): LorlaTro.EngagementV10 {

        val engagement = LorlaTro.EngagementV10(
            eDeviceKeyHolder.derivePublicKeyPair(),
            buildSessionEstablishment()
        )
        return engagement
    }

    suspend fun retrieveDocument(): LorlaTroResult {
        val lorlaTro = createSession()


        val lorlaTroBytes =
            LorlaTroCodec.instance.encodeLorlaTro(lorlaTro)

        val url = LorlaTroUriCodec.instance.toUri(lorlaTroBytes)

        // Failures in QR generation surface here as GeneralException.CannotGenerateQrCode.
        val qrCodeImage = QrCodeGenerator(context).generateQrCode(url)

        return LorlaTroResult(
            qrCodeImage,
            lorlaTroBytes,
            sessionId
        )
    }


}
