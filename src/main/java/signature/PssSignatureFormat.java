/*
 * Format used for PS256, where the Java and standard encodings are the same bytes: both
 * conversions wrap this instance's byte array and algorithm in a new signature object.
 */
package signature;

import kotlin.jvm.internal.Intrinsics;

import java.security.Key;

final class PssSignatureFormat implements SignatureFormat {
    private final byte[] encodedSignature;
    private final SignatureAlgorithm algorithm;

    public PssSignatureFormat(byte[] encodedSignature, SignatureAlgorithm algorithm) {
        Intrinsics.checkNotNullParameter(encodedSignature, "encodedSignature");
        Intrinsics.checkNotNullParameter(algorithm, "algorithm");
        this.encodedSignature = encodedSignature;
        this.algorithm = algorithm;
    }

    @Override
    public FormattedSignature.JavaFormatSignature javaFormat() {
        return new FormattedSignature.JavaFormatSignature(this.encodedSignature, this.algorithm);
    }

    @Override
    public FormattedSignature.StandardFormatSignature standardFormat(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return new FormattedSignature.StandardFormatSignature(this.encodedSignature, this.algorithm);
    }
}
