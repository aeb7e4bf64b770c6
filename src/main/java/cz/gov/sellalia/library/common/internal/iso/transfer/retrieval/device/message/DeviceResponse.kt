package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message

import app.device.request.DeviceNamespacesCbor
import app.device.request.DocumentError
import app.mdoc.DocumentType
import app.mdoc.IssuerSigned
import version.MdocVersion
import version.SemanticVersion

/**
 * Zařízení odpovídá podepsanými dokumenty a jejich strukturou v objektu odpovědi zařízení.
 */
sealed interface DeviceResponse {

    /**
     * Verze dokumentu odpovědi zařízení.
     */
    enum class DeviceResponseVersion(override val version: SemanticVersion) : MdocVersion {
        V10(SemanticVersion(1, 0));

        companion object {

            /**
             * Matches the input against every entry of this enum; V10 (1.0) is currently the only
             * one.
             */
            fun fromString(version: String): DeviceResponseVersion {
                return MdocVersion.find(version, values())
            }
        }
    }

    /**
     * V1.0 zprávy odpovědi zařízení.
     */
    data class V10Response(
        val status: Status
    ) : DeviceResponse {

        /**
         * Declared in the body, so it is fixed at 1.0 and excluded from equals, hashCode and copy.
         */
        val version = DeviceResponseVersion.V10

        /**
         * Prvek požadavku datového dokumentu v objektu devicesigned.
         */
        data class DeviceSigned(
            val namespaces: DeviceNamespacesCbor,
            val authentication: AuthenticationMessage
        )

        /**
         * Datový dokument v objektu odpovědi zařízení.
         */
        data class Document(
            val documentType: DocumentType,
            val issuerSigned: IssuerSigned,
            val deviceSigned: DeviceSigned,
            val errors: NamespacesErrors?,
        )

        /**
         * Stavové (chybové) kódy objektu odpovědi zařízení.
         */
        sealed interface Status {

            val code: Int

            enum class StatusCode(override val code: Int) : Status {
                GENERAL(10),
                CBOR_DECODING(11),
                CBOR_VALIDATION(12);

                companion object {

                    /**
                     * Returns null for any code not listed here, including 0, because success is
                     * represented by OK rather than by this enum.
                     */
                    fun findByCode(code: Int) = values().find { code == it.code }
                }
            }

            data class OkStatus(
                val documents: List<Document>,
                // Per document type, the code of a document that could not be returned.
                val documentErrors: List<DocumentError>
            ) : Status {
                /**
                 * Zero marks success and stays apart from error codes 10 to 12, so findByCode
                 * never yields OK.
                 */
                override val code = 0

                companion object
            }
        }
    }
}
