/*
 * Defines the BLE failure hierarchy: an abstract base that hands an integer error code and an
 * optional cause to ErrorCodeException and keeps a retryable flag, plus one final nested subclass
 * per failure that fixes both values in its constructor. Callers throw a subclass and can read
 * isRetryable to decide whether repeating the operation makes sense. The subclasses built from a
 * UUID or from no input compose their own text and override getMessage to return it, while the
 * others pass a cause through.
 */
package cz.gov.sellalia.library.common.internal.core.model.exception;

import java.util.UUID;

public abstract class BleException extends ErrorCodeException {
    private final boolean retryable;

    /**
     * Passes null as the base's third argument and keeps retryable locally, so isRetryable is the
     * only way to read it.
     */
    public BleException(int errorCode, Throwable cause, boolean retryable) {
        super(errorCode, cause, null);
        this.retryable = retryable;
    }

    /**
     * Returns the flag each subclass fixes; only BleConnectionFailed (8105), SendingMessageFailed
     * (8302) and CounterpartDisconnected (8400) set it true, and every other subclass here passes
     * false.
     */
    @Override
    public boolean isRetryable() {
        return retryable;
    }

    // region POWERED_OFF
    public static final class PoweredOff extends BleException {
        public PoweredOff(Throwable cause) {
            super(8000, cause, false);
        }
    }
    // endregion

    // region UNAUTHORIZED
    public static final class Unauthorized extends BleException {
        public Unauthorized(Throwable cause) {
            super(8002, cause, false);
        }
    }
    // endregion

    // region FAILED_TO_CONNECT_TO_COUNTERPART
    public static final class FailedToConnectToCounterpart extends BleException {
        public FailedToConnectToCounterpart(Throwable cause) {
            super(8100, cause, false);
        }
    }
    // endregion

    // region BLE_CONNECTION_FAILED
    public static final class BleConnectionFailed extends BleException {
        public BleConnectionFailed(Throwable cause) {
            super(8105, cause, true);
        }
    }
    // endregion

    // region IDENT_VERIFICATION_FAILED
    public static final class IdentVerificationFailed extends BleException {
        public IdentVerificationFailed(Throwable cause) {
            super(8103, cause, false);
        }
    }
    // endregion

    // region SEARCHING_FOR_SERVER_FAILED
    public static final class SearchingForServerFailed extends BleException {
        public SearchingForServerFailed(Throwable cause) {
            super(8104, cause, false);
        }
    }
    // endregion

    // region CHARACTERISTIC_NOT_FOUND
    public static final class CharacteristicNotFound extends BleException {
        /**
         * Takes the missing characteristic's UUID instead of a cause and passes null as the cause;
         * the id ends up only in the message text, and a null id prints as null.
         */
        public CharacteristicNotFound(UUID characteristicId) {
            super(8107, null, false);
            this.message = "Missing GATT characteristic with id: " + characteristicId;
        }

        /**
         * Written once in the constructor after super returns; getMessage returns it in place of
         * any text held by the base class.
         */
        private final String message;

        @Override
        public String getMessage() {
            return this.message;
        }
    }
    // endregion

    // region SERVICE_NOT_FOUND
    public static final class ServiceNotFound extends BleException {
        /**
         * Same shape as CharacteristicNotFound but for a whole GATT service: code 8106, null
         * cause, not retryable, with the service UUID embedded in the message.
         */
        public ServiceNotFound(UUID serviceUuid) {
            super(8106, null, false);
            this.message = "Service with UUID " + serviceUuid + " is missing on GATT server";
        }

        private final String message;

        @Override
        public String getMessage() {
            return this.message;
        }
    }
    // endregion

    // region WRITING_START_TO_STATE_FAILED
    public static final class WritingStartToStateFailed extends BleException {
        public WritingStartToStateFailed(Throwable cause) {
            super(8109, cause, false);
        }
    }
    // endregion

    // region MTU_REQUEST_FAILED
    public static final class MtuRequestFailed extends BleException {
        public MtuRequestFailed(Throwable cause) {
            super(8108, cause, false);
        }
    }
    // endregion

    // region STARTING_SERVER_FAILED
    public static final class StartingServerFailed extends BleException {
        public StartingServerFailed(Throwable cause) {
            super(8110, cause, false);
        }
    }
    // endregion

    // region COUNTERPART_DISCONNECTED
    public static final class CounterpartDisconnected extends BleException {
        public CounterpartDisconnected(Throwable cause) {
            super(8400, cause, true);
        }
    }
    // endregion

    // region SENDING_MESSAGE_FAILED
    public static final class SendingMessageFailed extends BleException {
        public SendingMessageFailed(Throwable cause) {
            super(8302, cause, true);
        }
    }
    // endregion

    // region COUNTERPART_IS_NOT_CONNECTED
    public static final class CounterpartIsNotConnected extends BleException {
        /**
         * Takes no arguments: code 8200, null cause, not retryable, and a fixed message stating
         * that connect was not called first.
         */
        public CounterpartIsNotConnected() {
            super(8200, null, false);
            this.message = "Trying to perform a BLE action without calling connect first";
        }

        private final String message;

        @Override
        public String getMessage() {
            return this.message;
        }
    }
    // endregion
}
