/*
 * Callback that receives throwables forwarded by TrustedListManagerImpl's logger listener.
 */
package app.trust;

public interface ErrorHandler {

    void handleError(Throwable throwable);
}
