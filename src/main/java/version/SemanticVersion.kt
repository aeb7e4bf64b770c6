package version

import cz.gov.sellalia.library.common.internal.iso.model.InvalidSemanticVersionException

/**
 * A "major.minor" version as ISO 18013-5 structures carry it (the "version" text of the MSO,
 * DeviceRequest, DeviceResponse and device engagement).
 */
data class SemanticVersion(val major: Int, val minor: Int) {

    /** The text form written into CBOR, e.g. "1.0". */
    val versionString: String
        get() = "$major.$minor"

    companion object {
        /** Parses "major.minor"; anything else throws InvalidSemanticVersionException. */
        @JvmStatic
        fun parse(text: String): SemanticVersion {
            val parts = text.split(".")
            if (parts.size != 2) throw InvalidSemanticVersionException(text)
            return try {
                SemanticVersion(parts[0].toInt(), parts[1].toInt())
            } catch (e: NumberFormatException) {
                throw InvalidSemanticVersionException(text, e)
            }
        }
    }
}
