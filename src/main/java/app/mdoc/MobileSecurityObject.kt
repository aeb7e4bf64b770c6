/*
 * Models a mobile security object as a sealed hierarchy whose only implementation is version 1.0.
 * Two enums sit beside it: one for the object's version and one for the digest algorithm.
 * MobileSecurityObjectV10 bundles the digest algorithm, the element digests grouped by namespace,
 * the device key info, the document type and the validity timestamps. Each nested class gets value
 * semantics from hand-written equals and hashCode that compare every constructor property. Hashes
 * are folded with the factor 31, and nested lists compare element by element in order, so the same
 * entries in a different order make objects unequal.
 */
package app.mdoc

import app.crypto.Digest
import app.crypto.DigestId
import deviceauth.DeviceKey
import java.time.Instant
import version.MdocVersion
import version.SemanticVersion

sealed interface MobileSecurityObject {
    /**
     * Each entry carries its SemanticVersion through the MdocVersion interface, so version lookup
     * can compare a string against the entries' versions.
     */
    enum class MobileSecurityObjectVersion(override val version: SemanticVersion) : MdocVersion{
        V10(SemanticVersion(1, 0));

        companion object {
            fun fromVersionString(version: String): MobileSecurityObjectVersion {
                // Passes the string together with every entry to MdocVersion.find and returns
                // whatever that lookup yields; the entries are copied into an array for the call.
                return MdocVersion.find(version, entries.toTypedArray())
            }
        }
    }

    /**
     * The identifier is the exact string that fromAlgorithmId matches against, so "SHA-384" maps
     * to SHA_384.
     */
    enum class DigestAlgorithm(
        val identifier: String,
    ) {
        /**
         * SHA-256 is a hash function in the SHA-2 (Secure Hash Algorithm 2) family that produces a 256-bit (32-byte) hash value.
         */
        SHA_256("SHA-256"),

        /**
         * SHA-384 is a hash function in the SHA-2 (Secure Hash Algorithm 2) family that produces a 384-bit (48-byte) hash value.
         */
        SHA_384("SHA-384"),

        /**
         * sha-512 is a hash function in the SHA-2 (Secure Hash Algorithm 2) family that produces a 512-bit (64-byte) hash value.
         */
        SHA_512("SHA-512");

        companion object {

            /**
             * Finds the [DigestAlgorithm] with the given identifier, or returns null if there is none.
             */
            fun fromAlgorithmId(algorithmId: String): DigestAlgorithm? {
                // Linear scan in declaration order using case-sensitive String equality, so
                // "SHA-512" finds SHA_512 but "sha-512" or "SHA512" finds nothing.
                for (value in entries) if (value.identifier == algorithmId) return value
                // Unknown identifiers give null rather than throwing, so callers must handle the
                // null themselves.
                return null
            }
        }
    }

    /**
     * Mobile security object version 1.0.
     * @property digestAlgorithm algorithm used for the value digests
     * @property valueDigests element digests grouped by namespace
     * @property deviceKeyInfo the device key and its optional authorizations
     * @property documentType type of the document
     * @property validityInfo signing and validity timestamps
     */
    class MobileSecurityObjectV10(
        val digestAlgorithm: DigestAlgorithm,
        val valueDigests: List<NamespaceElementsDigests>,
        val deviceKeyInfo: DeviceKeyInfo,
        val documentType: DocumentType,
        val validityInfo: ValidityInfo
    ) : MobileSecurityObject {
        /**
         * Fixed to V10 for every instance and not a constructor parameter, which is why equals and
         * hashCode leave it out.
         */
        val version = MobileSecurityObjectVersion.V10

        /**
         * @param keyAuthorizations: optional authorizations of namespaces or data elements within a namespace.
         */
        class DeviceKeyInfo(
            val deviceKey: DeviceKey,
            val keyAuthorizations: KeyAuthorizations? = null
        ) {
            /**
             * Two instances are equal when their device keys are equal and their authorizations
             * are either both null or equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DeviceKeyInfo) return false

                if (deviceKey != other.deviceKey) return false
                if (keyAuthorizations != other.keyAuthorizations) return false

                return true
            }

            override fun hashCode(): Int {
                var result = deviceKey.hashCode()
                // A null keyAuthorizations adds 0, so the hash is 31 times the device key's hash.
                // This keeps hashCode consistent with equals, which treats two nulls as equal.
                result = 31 * result + (keyAuthorizations?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "DeviceKeyInfo(deviceKey=$deviceKey, keyAuthorizations=$keyAuthorizations)"
            }
        }

        /**
         * Pairs a digest id with its digest. Equality relies on the equals of DigestId and Digest,
         * so it is only as strict as those types make it.
         */
        class ElementDigest(
            val digestId: DigestId,
            val digest: Digest
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ElementDigest) return false

                if (digestId != other.digestId) return false
                if (digest != other.digest) return false

                return true
            }

            override fun hashCode(): Int {
                var result = digestId.hashCode()
                result = 31 * result + digest.hashCode()
                return result
            }

            override fun toString(): String {
                return "ElementDigest(digestId=$digestId, digest=$digest)"
            }
        }

        /**
         * Both lists take part in equality in order, so the same namespaces listed in a different
         * order make two authorizations unequal.
         */
        class KeyAuthorizations(
            val authorizedNamespaces: List<NamespaceValue>,
            val authorizedDataElements: List<AuthorizedDataElements>
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is KeyAuthorizations) return false

                if (authorizedNamespaces != other.authorizedNamespaces) return false
                if (authorizedDataElements != other.authorizedDataElements) return false

                return true
            }

            override fun hashCode(): Int {
                var result = authorizedNamespaces.hashCode()
                result = 31 * result + authorizedDataElements.hashCode()
                return result
            }

            override fun toString(): String {
                return "KeyAuthorizations(authorizedNamespaces=$authorizedNamespaces, authorizedDataElements=$authorizedDataElements)"
            }
        }

        /**
         * Holds the digests of one namespace. Comparison of elementDigests goes entry by entry
         * through ElementDigest.equals.
         */
        class NamespaceElementsDigests(
            val namespaceValue: NamespaceValue,
            val elementDigests: List<ElementDigest>
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is NamespaceElementsDigests) return false

                if (namespaceValue != other.namespaceValue) return false
                if (elementDigests != other.elementDigests) return false

                return true
            }

            override fun hashCode(): Int {
                var result = namespaceValue.hashCode()
                result = 31 * result + elementDigests.hashCode()
                return result
            }

            override fun toString(): String {
                return "NamespaceElementsDigests(namespaceValue=$namespaceValue, elementDigests=$elementDigests)"
            }
        }

        /**
         * Names individual data elements within one namespace. The ids are compared in list order,
         * just like the other nested lists.
         */
        class AuthorizedDataElements(
            val namespaceValue: NamespaceValue,
            val dataElementIds: List<DataElementId>
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AuthorizedDataElements) return false

                if (namespaceValue != other.namespaceValue) return false
                if (dataElementIds != other.dataElementIds) return false

                return true
            }

            override fun hashCode(): Int {
                var result = namespaceValue.hashCode()
                result = 31 * result + dataElementIds.hashCode()
                return result
            }

            override fun toString(): String {
                return "AuthorizedDataElements(namespaceValue=$namespaceValue, dataElementIds=$dataElementIds)"
            }
        }


        /**
         * Signing and validity timestamps of the mobile security object.
         */
        class ValidityInfo(
            val signedAt: Instant,
            val validFrom: Instant,
            val validUntil: Instant,
            val expectedUpdateAt: Instant? = null
        ) {
            /**
             * The timestamps are stored as given, and equality compares each Instant exactly.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ValidityInfo) return false

                if (signedAt != other.signedAt) return false
                if (validFrom != other.validFrom) return false
                if (validUntil != other.validUntil) return false
                if (expectedUpdateAt != other.expectedUpdateAt) return false

                return true
            }

            override fun hashCode(): Int {
                var result = signedAt.hashCode()
                result = 31 * result + validFrom.hashCode()
                result = 31 * result + validUntil.hashCode()
                // A missing expectedUpdateAt contributes 0, matching equals, where two nulls
                // compare equal.
                result = 31 * result + (expectedUpdateAt?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "ValidityInfo(signedAt=$signedAt, validFrom=$validFrom, validUntil=$validUntil, expectedUpdateAt=$expectedUpdateAt)"
            }
        }

        /**
         * Compares the five constructor properties in turn and returns at the first difference.
         * Nested objects delegate to their own equals, so a change in a single element digest
         * makes whole objects unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MobileSecurityObjectV10) return false
            if (digestAlgorithm != other.digestAlgorithm) return false
            if (valueDigests != other.valueDigests) return false
            if (deviceKeyInfo != other.deviceKeyInfo) return false
            if (documentType != other.documentType) return false
            if (validityInfo != other.validityInfo) return false

            return true
        }

        /**
         * Folds each property hash as result = 31 * result + next, in declaration order. With
         * hashes a and b for the first two properties, the result after two steps is 31 * a + b.
         * Any property added to equals must also be added here to keep equal objects hashing
         * alike.
         */
        override fun hashCode(): Int {
            var result = digestAlgorithm.hashCode()
            result = 31 * result + valueDigests.hashCode()
            result = 31 * result + deviceKeyInfo.hashCode()
            result = 31 * result + documentType.hashCode()
            result = 31 * result + validityInfo.hashCode()
            return result
        }

        override fun toString(): String {
            // The text starts with "V10(" instead of the class name, so log output shows the
            // version tag.
            return "V10(digestAlgorithm=$digestAlgorithm, valueDigests=$valueDigests, deviceKeyInfo=$deviceKeyInfo, documentType=$documentType, validityInfo=$validityInfo)"
        }


    }

}
