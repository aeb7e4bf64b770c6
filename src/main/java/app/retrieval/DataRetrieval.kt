package app.retrieval

import app.ble.advertise.BleServerRetrieval
import app.events.Disconnection
import app.options.ServiceOptions
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedDeviceResponseStatus
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedSessionDataStatus
import cz.gov.sellalia.library.reader.transfer.retrieval.DataRetrievalNotSupportedException
import kotlinx.coroutines.flow.Flow
import lorlatro.ConnectionMode
import lorlatro.EngagementChannel
import lorlatro.LorlaTro.EngagementV10.DeviceRetrievalMethods
import lorlatro.LorlaTro.EngagementV10.Security
import lorlatro.LorlaTro.EngagementV10.ServerRetrievalMethods
import lorlatro.LorlaTroCbor
import mdoc.session.SessionRetriever

/**
 * Provides device engagement and three retrieval entry points. RetrievalDispatcher chooses the
 * transport for a session.
 *
 * Was a Java interface with explicit Continuation parameters; declared in Kotlin so that
 * SessionRetriever can implement it with suspend funs.
 */
interface DataRetrieval {

    val lorlaTro: Flow<Disconnection>

    class RetrievalDispatcher(bleServerRetrievalFactory: BleServerRetrieval.Factory) {
        private val factory: BleServerRetrieval.Factory = bleServerRetrievalFactory

        suspend fun retrieve(params: RetrievalParams): DataRetrieval = selectRetrieval(params)

        /**
         * Only a BLE method leads to a retrieval. Without one, this always throws
         * IllegalStateException, so callers must check for a supported method earlier.
         */
        private suspend fun selectRetrieval(params: RetrievalParams): DataRetrieval {
            val deviceRetrievalMethods = params.deviceRetrievalMethods
            if (deviceRetrievalMethods.bleMethod != null) {
                val mode = requireNotNull(deviceRetrievalMethods.bleMethod)
                return dispatchMode(mode, params)
            }
            deviceRetrievalMethods.nfcMethod
            deviceRetrievalMethods.wifiMethod

            throw IllegalStateException(
                "At least one mode has to be provided here. Validation for this condition should have been done before trying to select a data retrieval.")
        }

        /**
         * Only ConnectionMode.V1Mode is handled, and any other subtype throws
         * NoWhenBranchMatchedException.
         */
        private suspend fun dispatchMode(mode: ConnectionMode, params: RetrievalParams): DataRetrieval =
            when (mode) {
                is ConnectionMode.V1Mode -> retrieveFromBle(mode, params)
            }

        /**
         * In mdoc central client mode the mdoc connects as the GATT client, so the reader is the
         * peripheral server advertising the UUID the mdoc announced (ISO 18013-5 8.3.3.1.1); this
         * is the mode the holder engages with and the server this side implements. Central client
         * mode takes precedence when both modes are set. Peripheral server mode alone throws
         * DataRetrievalNotSupportedException, and having neither mode throws
         * IllegalStateException.
         */
        private suspend fun retrieveFromBle(mode: ConnectionMode.V1Mode, params: RetrievalParams): DataRetrieval {
            // Every throwable, including the exceptions thrown below, leaves the method unwrapped
            // and keeps its original type.
            val centralClientMode = mode.centralClientMode
            return if (centralClientMode != null) {
                val retrieverParams = SessionRetriever.Params(params.security, params.lorlaTro, params.handover)
                val leUuid = centralClientMode.uuid
                // The session combines the service UUID with the security, engagement and handover
                // taken from params.
                val sessionParams = BleServerRetrieval.Params(retrieverParams, leUuid)
                factory.create(sessionParams)
            } else if (mode.peripheralServerMode != null) {
                throw DataRetrievalNotSupportedException("BLE mdoc peripheral server mode is not supported on reader side yet")
            } else {
                throw IllegalStateException(
                    "At least one mode has to be provided here. Validation for this condition should have been done before trying to select a data retrieval.")
            }
        }

        /**
         * Value holder for one retrieval. serverRetrievalMethods is treated as null in equals,
         * hashCode and toString.
         */
        class RetrievalParams(
            val security: Security,
            val deviceRetrievalMethods: DeviceRetrievalMethods,
            // serverRetrievalMethods is accepted but not retained.
            @Suppress("UNUSED_PARAMETER") serverRetrievalMethods: ServerRetrievalMethods?,
            val lorlaTro: LorlaTroCbor,
            val handover: EngagementChannel,
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RetrievalParams) return false
                return security == other.security &&
                    deviceRetrievalMethods == other.deviceRetrievalMethods &&
                    lorlaTro == other.lorlaTro &&
                    handover == other.handover
            }

            // The absent serverRetrievalMethods hashes to 0, hence the 31 * 31 step.
            override fun hashCode(): Int {
                // Worked example: if every field hashes to 1, the result is ((1*31+1)*961+1)*31+1
                // = 953344. Larger hashes wrap silently on int overflow.
                return ((security.hashCode() * 31 + deviceRetrievalMethods.hashCode()) * 961 +
                    lorlaTro.hashCode()) * 31 + handover.hashCode()
            }

            override fun toString(): String =
                "Params(security=$security, deviceRetrievalMethods=$deviceRetrievalMethods" +
                    ", serverRetrievalMethods=null, lorlaTro=$lorlaTro, handover=$handover)"
        }
    }

    /**
     * Declares the two status exceptions used when a device response or session data carries an
     * unsupported status.
     */
    @Throws(UnsupportedDeviceResponseStatus::class, UnsupportedSessionDataStatus::class)
    suspend fun retrieve(): ReaderDocumentsResponse

    suspend fun retrieveWithRequest(options: ServiceOptions)

    suspend fun retrieveDeviceData()
}
