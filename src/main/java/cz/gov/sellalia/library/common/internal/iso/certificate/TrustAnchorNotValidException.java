/*
 * Wraps the cause of a trust anchor time-validity failure under a fixed message.
 */
package cz.gov.sellalia.library.common.internal.iso.certificate;

public final class TrustAnchorNotValidException extends BasicCertValidationException {
    public TrustAnchorNotValidException(Throwable cause) {
        super("Trust anchor is not time valid", cause);
    }
}
