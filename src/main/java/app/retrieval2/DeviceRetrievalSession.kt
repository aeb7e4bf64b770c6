package app.retrieval2

import android.content.Context
import app.mdoc.session.EphemeralKeyProvider
import lorlatro.ConnectionMode
import lorlatro.LorlaTro
import lorlatro.LorlaTroCodec
import lorlatro.LorlaTroUriCodec
import lorlatro.ServiceUuid
import device.retrieval.RetrievalSession
import retrievalsession.DefaultRetrievalSession
import java.util.UUID

class DeviceRetrievalSession(
    private val context: Context,
    private val deviceRetrievalDependencies: RetrievalSession.Dependencies,
    private val deviceRetrievalSelector: RetrievalSession.SessionManager,
    private val eDeviceKeyHolder: EphemeralKeyProvider
) {

    private val sessionId = UUID.randomUUID()



    private fun buildSessionEstablishment(): LorlaTro.EngagementV10.DeviceRetrievalMethods =
        LorlaTro.EngagementV10.DeviceRetrievalMethods(
            null,
            buildDeviceRequest()
        )

    private fun buildDeviceRequest(): ConnectionMode {
        deviceRetrievalSelector.addFactory { params ->
            DefaultRetrievalSession(
                context,
                params,
                deviceRetrievalDependencies
            )
        }
        return ConnectionMode.V1Mode(null, ServiceUuid(uuid = sessionId))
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
            LorlaTroCodec.encodeLorlaTro(lorlaTro)

        val url = LorlaTroUriCodec.toUri(lorlaTroBytes)

        val qrCodeImage = QrCodeGenerator(context).generateQrCode(url)

        return LorlaTroResult(
            sessionId = sessionId,
            qrCodeImage = qrCodeImage,
            lorlaTroBytes = lorlaTroBytes
        )
    }


}
