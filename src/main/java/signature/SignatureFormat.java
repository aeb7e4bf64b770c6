/*
 * Selects, by algorithm, the object that converts signature bytes between encodings. The singleton
 * factory maps ES256, ES384 and ES512 to EcdsaSignatureConverter and PS256 to PssSignatureFormat.
 * FormattedSignature constructors call factory.create and delegate their standardFormat and
 * javaFormat calls to the result.
 */
package signature;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.security.Key;

import kotlin.NoWhenBranchMatchedException;

interface SignatureFormat {
    FormattedSignature.StandardFormatSignature standardFormat(Key key) throws IOException;

    FormattedSignature.JavaFormatSignature javaFormat();

    final class SignatureFormatFactory {
        static final SignatureFormatFactory INSTANCE = new SignatureFormatFactory();

        private SignatureFormatFactory() {}

        public final SignatureFormat create(byte[] signatureValue, SignatureAlgorithm algorithm) {
            Intrinsics.checkNotNullParameter(signatureValue, "signatureValue");
            Intrinsics.checkNotNullParameter(algorithm, "algorithm");
            switch (algorithm) {
                case ES256:
                case ES384:
                case ES512:
                    return new EcdsaSignatureConverter(signatureValue, algorithm);
                case PS256:
                    return new PssSignatureFormat(signatureValue, algorithm);
                default:
                    // Reached only if a SignatureAlgorithm constant has no case above.
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Interface fields are implicitly public static final, so this is the shared factory instance.
     */
    SignatureFormatFactory factory = SignatureFormatFactory.INSTANCE;
}
