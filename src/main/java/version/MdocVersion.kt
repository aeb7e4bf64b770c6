package version

import cz.gov.sellalia.library.common.internal.iso.model.UnknownMajorVersionException

/**
 * A version enum entry of an ISO 18013-5 structure; the enums list the versions this code reads.
 */
interface MdocVersion {
    val version: SemanticVersion

    companion object {
        /**
         * The entry for a received version text. Only the major number must match: a newer minor
         * version stays readable, as the standard intends. Throws InvalidSemanticVersionException
         * for malformed text and UnknownMajorVersionException when no entry has that major number.
         */
        @JvmStatic
        fun <T : MdocVersion> find(text: String, entries: Array<T>): T {
            val received = SemanticVersion.parse(text)
            return entries.firstOrNull { it.version.major == received.major }
                ?: throw UnknownMajorVersionException(received, entries.map { it as MdocVersion }.toTypedArray())
        }
    }
}
