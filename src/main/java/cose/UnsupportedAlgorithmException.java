/*
 * Checked exception reporting that a COSE algorithm is unsupported; ProtectedHeadersCodec throws
 * it when encoding or decoding protected headers unless allowUnsupported is set.
 */
package cose;

import kotlin.jvm.internal.Intrinsics;

final class UnsupportedAlgorithmException extends Exception {
    private final String message;

    public UnsupportedAlgorithmException(CoseSign1.CoseAlgorithm algorithm) {
        super();
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        this.message = algorithm + " is not supported by ISO/IEC 18013-5 and should not be used. If you really do need to use this algorithm in very special cases, you can force its support during encoding/decoding of protected headers.";
    }

    /**
     * The message is kept in a field because super() is called without one.
     */
    public String getMessage() {
        return message;
    }
}
