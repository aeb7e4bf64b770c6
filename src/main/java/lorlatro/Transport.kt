/*
 * Defines the contract each retrieval transport meets: it exposes a TransportType and an integer
 * version.
 */
package lorlatro

interface Transport {

    val type: TransportType
    val version: Int

    enum class TransportType(val code: Int) {
        NFC(1),
        BLE(2),
        WIFI(3);

        companion object {
            /**
             * Codes 1 to 3 map to an entry, and any other code returns null.
             */
            fun fromCode(code: Int) = entries.firstOrNull { it.code == code }
        }
    }
}
