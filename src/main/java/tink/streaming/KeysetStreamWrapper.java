/*
 * Streaming AEAD that encrypts through a single delegate primitive but decrypts through a
 * DecryptingInputStream that receives the whole keyset list.
 */
package tink.streaming;

import tink.core.StreamingAead;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.List;

final class KeysetStreamWrapper implements StreamingAead {

  /**
   * Stored by reference, so later changes to the caller's list reach newly opened decrypting
   * streams.
   */
  private final List keysets;

  private final StreamingAead delegate;

  public KeysetStreamWrapper(List keysets, StreamingAead delegate) {
    this.keysets = keysets;
    this.delegate = delegate;
  }

  @Override
  public OutputStream newEncryptingStream(OutputStream ciphertextDestination, byte[] associatedData) throws IOException, GeneralSecurityException {
    return this.delegate.newEncryptingStream(ciphertextDestination, associatedData);
  }

  @Override
  public InputStream newDecryptingStream(InputStream ciphertextSource, byte[] associatedData) {
    // Decryption does not use the delegate; the associated data is passed through unchanged.
    return new DecryptingInputStream(this.keysets, ciphertextSource, associatedData);
  }

}
