package lorlatro

import deviceauth.PublicDataSource.PublicDataSourceImpl
import version.MdocVersion
import version.SemanticVersion

sealed interface LorlaTro {

    data class EngagementV10(
        val security: Security,
        val deviceRetrievalMethods: DeviceRetrievalMethods?,
        val serverRetrievalMethods: ServerRetrievalMethods? = null,
    ) : LorlaTro {
        val version = EngagementVersion.V10

        data class DeviceRetrievalMethods(
            val nfcMethod: NFCMethod?,
            val bleMethod: ConnectionMode?,
            val wifiMethod: WIFIMethod?,
        ) {

            /**
             * Fixed order NFC, BLE, WiFi; absent methods are left out, as the codec's callers
             * (encode each, reject an empty list) expect.
             */
            val methods: List<Transport> = listOfNotNull(nfcMethod, bleMethod, wifiMethod)
        }

        data class Security(
            val cipherSuiteId: CipherSuite,
            val eDeviceKey: PublicDataSourceImpl,
        )

        abstract class ServerRetrievalMethods

        /**
         * Compares the same three fields hashCode combines, so equal instances hash alike; version
         * takes part in neither.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EngagementV10) return false

            if (security != other.security) return false
            if (deviceRetrievalMethods != other.deviceRetrievalMethods) return false
            if (serverRetrievalMethods != other.serverRetrievalMethods) return false

            return true
        }

        override fun hashCode(): Int {
            var result = security.hashCode()
            // Null fields contribute 0, so two nulls hash equally.
            result = 31 * result + (deviceRetrievalMethods?.hashCode() ?: 0)
            result = 31 * result + (serverRetrievalMethods?.hashCode() ?: 0)
            return result
        }
    }

    enum class EngagementVersion(private val protocolVersion: SemanticVersion) : MdocVersion {
        V10(
            SemanticVersion(major = 1, minor = 0)
        );

        override val version get() = protocolVersion

        companion object {
            fun fromValue(version: String): EngagementVersion {
                // The cast throws rather than returning null when no EngagementVersion matches.
                return MdocVersion.find(version, entries.toTypedArray()) as EngagementVersion
            }
        }
    }
}

// The engagement's NFC and Wi-Fi Aware methods: the two memberless Transport classes of this
// package stand for them; the codec always passes null.
typealias NFCMethod = AbstractRetrievalMethod
typealias WIFIMethod = BaseRetrievalMethod
