/*
 * Defines network failures as an abstract ErrorCodeException subtype that records a retryable
 * flag, with nested subclasses that pin an error code per failure kind. Most fix their code as a
 * constant, while Status reuses the HTTP status code itself and derives retryability from it.
 * InvalidUrl and Status supply their own getMessage text.
 */
package cz.gov.sellalia.library.common.internal.core.model.exception;

public abstract class NetworkException extends ErrorCodeException {
    private final boolean retryable;

    /**
     * The flag is stored here rather than passed up; isRetryable at the end of the class returns
     * it.
     */
    public NetworkException(int errorCode, Throwable cause, boolean retryable) {
        super(errorCode, cause, null);
        this.retryable = retryable;
    }

    // region UNKNOWN_NETWORK_ERROR
    public static final class UnknownNetworkError extends NetworkException {
        public UnknownNetworkError(Throwable cause) {
            super(6100, cause, false);
        }
    }
    // endregion

    // region API_DECODING
    public static final class ApiDecoding extends NetworkException {
        public ApiDecoding(Throwable cause) {
            super(6000, cause, false);
        }
    }
    // endregion

    // region NO_CONNECTION
    public static final class NoConnection extends NetworkException {
        public NoConnection(Throwable cause) {
            super(6101, cause, true);
        }
    }
    // endregion

    // region TIMEOUT
    public static final class Timeout extends NetworkException {
        public Timeout(Throwable cause) {
            super(6103, cause, true);
        }
    }
    // endregion

    // region INVALID_URL
    public static final class InvalidUrl extends NetworkException {
        /**
         * Keeps the caller's text and passes no cause; marked retryable like NoConnection and
         * Timeout.
         */
        public InvalidUrl(final String message) {
            super(6102, null, true);
            this.message = message;
        }

        private final String message;

        @Override
        public String getMessage() {
            return this.message;
        }
    }
    // endregion

    // region HTTP_STATUS
    public static class Status extends NetworkException {
        private final int statusCode;
        private final String bodyAsText;

        // The HTTP status code doubles as the error code; server errors are retryable
        public Status(int statusCode, String bodyAsText, Throwable cause) {
            // For example 503 gives error code 503 and retryable true, while 404 or 499 gives
            // false.
            super(statusCode, cause, statusCode >= 500);
            this.statusCode = statusCode;
            this.bodyAsText = bodyAsText;
        }

        public final String getBodyAsText() {
            return this.bodyAsText;
        }

        public final int getStatusCode() {
            return this.statusCode;
        }

        @Override
        public String getMessage() {
            // Status 404 with body {} renders as statusCode=404, body={}; a null body appears as
            // body=null.
            return "statusCode=" + statusCode + ", body=" + bodyAsText;
        }
    }
    // endregion

    @Override
    public boolean isRetryable() {
        return retryable;
    }
}
