/*
 * Cause-less, fixed-message validation error stating that key usage lacks the digital signature
 * purpose.
 */
package cz.gov.sellalia.library.common.internal.iso.certificate;

public final class NoDigitalSignaturePurposeException extends BasicCertValidationException {
    public NoDigitalSignaturePurposeException() {
        super("Key usage extension does not contain digital signature purpose", null);
    }
}
