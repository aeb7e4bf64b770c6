/*
 * Checked exception for a version whose major number matches no supported mdoc version; the
 * constructor builds the whole message once.
 */
package cz.gov.sellalia.library.common.internal.iso.model;

import kotlin.collections.ArraysKt;

import version.MdocVersion;
import version.SemanticVersion;

public final class UnknownMajorVersionException extends Exception {
    public UnknownMajorVersionException(SemanticVersion version, MdocVersion[] supportedVersions) {
        super();

        // Joins every supported version string with comma and space; limit -1 means no truncation,
        // so the ellipsis never appears, and an empty array yields an empty list.
        this.supportedVersionsText = ArraysKt.joinToString(
            supportedVersions,
            ", ",
            "",
            "",
            -1,
            "...",
            it -> it.getVersion().getVersionString()
        );
        this.message = "Unknown major version number from version \"" + version.getVersionString()
            + "\". Supported versions are: " + this.supportedVersionsText;
    }

    private final String supportedVersionsText;
    private final String message;

    @Override
    public String getMessage() {
        return this.message;
    }
}
