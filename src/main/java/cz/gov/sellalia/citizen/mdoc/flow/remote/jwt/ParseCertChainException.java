/*
 * Checked exception for a failed certificate chain parse; the throwable passed in is stored in its
 * own field and returned as-is by getCause.
 */
package cz.gov.sellalia.citizen.mdoc.flow.remote.jwt;

/*
Summary: Certificate chain parsing failed
  */
public final class ParseCertChainException extends Exception {
    private final Throwable cause;

    public ParseCertChainException(Throwable th) {
        this.cause = th;
    }

    @Override // java.lang.Throwable
    public Throwable getCause() {
        return this.cause;
    }
}
