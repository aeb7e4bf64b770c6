package app.auth.certificate;

import Eb.e_2;

import keys.KeyPairResult;

/**
 * Decode and encode share one shape: a key pair result plus a continuation.
 */
public interface CborCodec {
    Object decode(KeyPairResult keyPairResult, e_2 continuation);

    Object encode(KeyPairResult keyPairResult, e_2 continuation);
}
