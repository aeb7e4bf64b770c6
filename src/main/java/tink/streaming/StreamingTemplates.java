/*
 * Holds eight ready-made streaming parameter sets, each built once during class initialisation by
 * a private builder method. exceptionIsBug runs the builder and turns a GeneralSecurityException
 * into an unchecked TinkBugException, so a rejected value makes class loading fail instead of each
 * caller handling a checked exception. The AES-CTR-HMAC sets differ only in key size and segment
 * size, and the AES-GCM-HKDF sets differ the same way but have no HMAC or tag settings.
 */
package tink.streaming;

import com.google.crypto.tink.internal.TinkBugException;

import java.security.GeneralSecurityException;

/**
 * Predefined streaming parameters: AES-CTR-HMAC and AES-GCM-HKDF with 16 or 32 byte keys and
 * 4 KB or 1 MB ciphertext segments.
 */
public abstract class StreamingTemplates {
  /**
   * Static fields initialise from top to bottom; the builder methods read no fields, so this order
   * does not matter.
   */
  public static final AesCtrHmacStreamingParameters aes128CtrHmac4K =
      TinkBugException.exceptionIsBug(() -> buildAes128CtrHmac4K());

  public static final AesCtrHmacStreamingParameters aes128CtrHmac1M =
      TinkBugException.exceptionIsBug(() -> buildAes128CtrHmac1M());

  public static final AesCtrHmacStreamingParameters aes256CtrHmac4K =
      TinkBugException.exceptionIsBug(() -> buildAes256CtrHmac4K());

  public static final AesCtrHmacStreamingParameters aes256CtrHmac1M =
      TinkBugException.exceptionIsBug(() -> buildAes256CtrHmac1M());

  public static final AesGcmHkdfStreamingParameters aes128Gcm4K =
      TinkBugException.exceptionIsBug(() -> buildAes128Gcm4K());

  public static final AesGcmHkdfStreamingParameters aes128Gcm1M =
      TinkBugException.exceptionIsBug(() -> buildAes128Gcm1M());

  public static final AesGcmHkdfStreamingParameters aes256Gcm4K =
      TinkBugException.exceptionIsBug(() -> buildAes256Gcm4K());

  public static final AesGcmHkdfStreamingParameters aes256Gcm1M =
      TinkBugException.exceptionIsBug(() -> buildAes256Gcm1M());

  /**
   * A 16-byte main key, 16-byte derived keys, and SHA-256 for both HKDF and HMAC. The 32-byte tag
   * is the full SHA-256 output, and segments are 4 * 1024 = 4096 bytes.
   */
  private static AesCtrHmacStreamingParameters buildAes128CtrHmac4K()
      throws GeneralSecurityException {
    return AesCtrHmacStreamingParameters.builder()
        .setKeySizeBytes(16)
        .setDerivedKeySizeBytes(16)
        .setHkdfHashType(AesCtrHmacStreamingParameters.HashType.SHA256)
        .setHmacHashType(AesCtrHmacStreamingParameters.HashType.SHA256)
        .setTagSizeBytes(32)
        .setCiphertextSegmentSizeBytes(4 * 1024)
        .build();
  }

  /**
   * Same as the 4K variant except for segments of 1024 * 1024 = 1,048,576 bytes, 256 times larger.
   */
  private static AesCtrHmacStreamingParameters buildAes128CtrHmac1M()
      throws GeneralSecurityException {
    return AesCtrHmacStreamingParameters.builder()
        .setKeySizeBytes(16)
        .setDerivedKeySizeBytes(16)
        .setHkdfHashType(AesCtrHmacStreamingParameters.HashType.SHA256)
        .setHmacHashType(AesCtrHmacStreamingParameters.HashType.SHA256)
        .setTagSizeBytes(32)
        .setCiphertextSegmentSizeBytes(1024 * 1024)
        .build();
  }

  /**
   * Only the key sizes change from the 16-byte set: 32-byte main and derived keys, while the tag
   * stays 32 bytes.
   */
  private static AesCtrHmacStreamingParameters buildAes256CtrHmac4K()
      throws GeneralSecurityException {
    return AesCtrHmacStreamingParameters.builder()
        .setKeySizeBytes(32)
        .setDerivedKeySizeBytes(32)
        .setHkdfHashType(AesCtrHmacStreamingParameters.HashType.SHA256)
        .setHmacHashType(AesCtrHmacStreamingParameters.HashType.SHA256)
        .setTagSizeBytes(32)
        .setCiphertextSegmentSizeBytes(4 * 1024)
        .build();
  }

  /**
   * 32-byte keys combined with the 1,048,576-byte segments.
   */
  private static AesCtrHmacStreamingParameters buildAes256CtrHmac1M()
      throws GeneralSecurityException {
    return AesCtrHmacStreamingParameters.builder()
        .setKeySizeBytes(32)
        .setDerivedKeySizeBytes(32)
        .setHkdfHashType(AesCtrHmacStreamingParameters.HashType.SHA256)
        .setHmacHashType(AesCtrHmacStreamingParameters.HashType.SHA256)
        .setTagSizeBytes(32)
        .setCiphertextSegmentSizeBytes(1024 * 1024)
        .build();
  }

  /**
   * The main and derived key sizes match at 16 bytes, SHA-256 drives HKDF, and segments are 4096
   * bytes; no tag length is set here.
   */
  private static AesGcmHkdfStreamingParameters buildAes128Gcm4K() throws GeneralSecurityException {
    return AesGcmHkdfStreamingParameters.builder()
        .setKeySizeBytes(16)
        .setDerivedKeySizeBytes(16)
        .setHkdfHashType(AesGcmHkdfStreamingParameters.HkdfHashType.SHA256)
        .setCiphertextSegmentSizeBytes(4 * 1024)
        .build();
  }

  /**
   * The 16-byte GCM set with 1,048,576-byte segments.
   */
  private static AesGcmHkdfStreamingParameters buildAes128Gcm1M() throws GeneralSecurityException {
    return AesGcmHkdfStreamingParameters.builder()
        .setKeySizeBytes(16)
        .setDerivedKeySizeBytes(16)
        .setHkdfHashType(AesGcmHkdfStreamingParameters.HkdfHashType.SHA256)
        .setCiphertextSegmentSizeBytes(1024 * 1024)
        .build();
  }

  /**
   * Doubles both key sizes to 32 bytes and keeps 4096-byte segments.
   */
  private static AesGcmHkdfStreamingParameters buildAes256Gcm4K() throws GeneralSecurityException {
    return AesGcmHkdfStreamingParameters.builder()
        .setKeySizeBytes(32)
        .setDerivedKeySizeBytes(32)
        .setHkdfHashType(AesGcmHkdfStreamingParameters.HkdfHashType.SHA256)
        .setCiphertextSegmentSizeBytes(4 * 1024)
        .build();
  }

  /**
   * The largest pairing here: 32-byte keys with 1,048,576-byte segments.
   */
  private static AesGcmHkdfStreamingParameters buildAes256Gcm1M() throws GeneralSecurityException {
    return AesGcmHkdfStreamingParameters.builder()
        .setKeySizeBytes(32)
        .setDerivedKeySizeBytes(32)
        .setHkdfHashType(AesGcmHkdfStreamingParameters.HkdfHashType.SHA256)
        .setCiphertextSegmentSizeBytes(1024 * 1024)
        .build();
  }
}
