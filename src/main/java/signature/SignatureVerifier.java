/*
 * Checks a signature over the given bytes with a public key through the "BC" provider, using the
 * JCA name of the signature's algorithm. The method returns normally only when the signature
 * matches; a mismatch throws SignatureVerificationException.
 */
package signature;

import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.crypto.signature.SignatureVerificationException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public final class SignatureVerifier {
    public static final SignatureVerifier INSTANCE = new SignatureVerifier();

    private SignatureVerifier() {}

    public final void verify(PublicKey key, byte[] toBeSigned, FormattedSignature signature)
        throws SignatureVerificationException,
               InvalidKeyException,
               NoSuchAlgorithmException,
               NoSuchProviderException,
               SignatureException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(toBeSigned, "toBeSigned");
        Intrinsics.checkNotNullParameter(signature, "signature");
        // The "BC" provider must be registered with java.security.Security; otherwise
        // NoSuchProviderException is thrown.
        Signature sig = Signature.getInstance(signature.getAlgorithm().getAlgorithmName(), "BC");
        sig.initVerify(key);
        sig.update(toBeSigned);
        // asJavaFormat converts a StandardFormatSignature first, so either encoding can be passed
        // in.
        if (!sig.verify(signature.asJavaFormat().bytes())) {
            throw new SignatureVerificationException();
        }
    }
}
