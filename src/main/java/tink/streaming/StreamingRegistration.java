package tink.streaming;

import tink.fips.FipsUtil;
import tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

public abstract class StreamingRegistration {

  /**
   * Returns its argument unchanged.
   */
  private static String typeUrl(String x) {
    return x;
  }

  public static final String aesCtrHmacTypeUrl =
      typeUrl("type.googleapis.com/google.crypto.tink.AesCtrHmacStreamingKey");

  public static final String aesGcmHkdfTypeUrl =
      typeUrl("type.googleapis.com/google.crypto.tink.AesGcmHkdfStreamingKey");

  static {
    // Registration runs when the class is first loaded. A failure becomes
    // ExceptionInInitializerError, which leaves the class unusable for the rest of the JVM's life.
    try {
      register();
    } catch (GeneralSecurityException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Registers the streaming primitives of this package.
   *
   * <p>This function just calls {@link #registerAll()}.
   *
   * @throws GeneralSecurityException if there was an error.
   */
  public static void register() throws GeneralSecurityException {
    registerAll();
  }

  /**
   * Registers the streaming wrapper and, unless {@link FipsUtil#useOnlyFips()} holds, the
   * AES-CTR-HMAC and AES-GCM-HKDF streaming key managers.
   *
   * @throws GeneralSecurityException if there was an error.
   */
  public static void registerAll() throws GeneralSecurityException {
    StreamingAeadWrapper.register();

    // In FIPS-only mode only the wrapper is registered, and both key manager registrations below
    // are skipped.
    if (FipsUtil.useOnlyFips()) {
      return;
    }

    AesCtrHmacStreamingKeyManager.register(true);

    AesGcmHkdfStreamingKeyManager.register(true);
  }

  /**
   * Both constants hold the same empty default instance.
   */
  public static final RegistryConfig aesCtrHmacTemplate = RegistryConfig.getDefaultInstance();

  public static final RegistryConfig aesGcmHkdfTemplate = RegistryConfig.getDefaultInstance();
}
