/*
 * Cause-less, fixed-message error for a certificate chain with no end entity certificate.
 */
package cz.gov.sellalia.library.common.internal.iso.certificate;

public final class NoEndEntityCertException extends BasicCertValidationException {
    public NoEndEntityCertException() {
        super("Missing end entity cert in certificate chain", null);
    }
}
