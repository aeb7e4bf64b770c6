/*
 * Models the BLE connection mode as a Transport, whose type is always BLE. V1Mode holds optional
 * peripheral-server and central-client settings and reports version 1.
 */
package lorlatro

sealed class ConnectionMode : Transport {

    override val type: Transport.TransportType = Transport.TransportType.BLE

    data class V1Mode(
        val peripheralServerMode: PeripheralServer?,
        val centralClientMode: CentralClient?,
    ) : ConnectionMode() {
        override val version: Int = ModeVersion.V1.value
    }

    enum class ModeVersion(val value: Int) {
        V1(1);

        companion object {
            /**
             * An unknown version returns null rather than throwing, unlike CipherSuite.fromValue.
             */
            fun fromValue(value: Int) = entries.firstOrNull { it.value == value }
        }
    }
}
