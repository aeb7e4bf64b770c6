package cz.gov.sellalia.citizen.mdoc.flow.remote.jwt;

/*
Summary: client_id is missing in the JWT
  */
public final class MissingClientIdException extends Exception {
    private final Throwable cause;

    /**
     * The cause is not passed to Exception, so getMessage returns null and getCause reads this
     * field.
     */
    public MissingClientIdException(Throwable th) {
        this.cause = th;
    }

    @Override // java.lang.Throwable
    public Throwable getCause() {
        return this.cause;
    }
}
