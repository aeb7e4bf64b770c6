/*
 * Models the outcome of a device exchange. Success carries an APDU command and a null status,
 * while every other case reports a fixed ErrorCode. Data is absent for the two error objects and
 * optional on Termination.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message

import app.crypto.ApduCommand

/**
 * Device result.
 */
sealed interface DeviceResult {
    val status: ErrorCode?
    val data: ApduCommand?

    data class Success(
        override val data: ApduCommand
    ) : DeviceResult {
        override val status: ErrorCode? = null
    }

    data object CborDecodingError : DeviceResult {
        override val data: ApduCommand? = null
        override val status: ErrorCode = ErrorCode.CBOR_DECODING_ERROR
    }

    data object EncryptionError : DeviceResult {
        override val data: ApduCommand? = null
        override val status: ErrorCode = ErrorCode.SESSION_ENCRYPTION_ERROR
    }

    data class Termination(
        override val data: ApduCommand?,
    ) : DeviceResult {
        override val status: ErrorCode = ErrorCode.SESSION_TERMINATION
    }

    enum class ErrorCode(
        val code: Int
    ) {
        SESSION_ENCRYPTION_ERROR(10),
        CBOR_DECODING_ERROR(11),
        SESSION_TERMINATION(20);

        companion object {

            /**
             * Lookup by numeric code, e.g. 20 gives SESSION_TERMINATION. An unmatched code such as
             * 12 throws instead of returning null.
             */
            @Throws(UnknownStatusCodeException::class)
            fun fromCode(code: Int): ErrorCode = values().find { it.code == code }
                ?: throw UnknownStatusCodeException(code)
        }
    }
}
