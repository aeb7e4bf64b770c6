/*
 * Certificate-path validation failure that wraps the underlying cause and passes no message text.
 */
package cz.gov.sellalia.library.common.internal.iso.certificate;

public final class CertPathValidationException extends BasicCertValidationException {
    public CertPathValidationException(Throwable cause) {
        super(null, cause);
    }
}
