package app.keystore2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;

import kc.h_2;

/**
 * Has no default-semaphore variant, so callers always supply keyStoreSemaphore.
 */
public interface KeyAgreementEngine {
   KeyAgreementEngine.KeyAgreementFactory FACTORY = KeyAgreementEngine.KeyAgreementFactory.INSTANCE;

   void initialize(AlgorithmParameterSpec algorithmParameterSpec) throws InvalidAlgorithmParameterException;

   Object generate(Continuation $completion);

   public static final class KeyAgreementFactory {
      static final KeyAgreementEngine.KeyAgreementFactory INSTANCE = new KeyAgreementEngine.KeyAgreementFactory();

      private KeyAgreementFactory() {
      }

      /**
       * Returns a new engine per call; engines given the same keyStoreSemaphore share it.
       */
      public final KeyAgreementEngine create(String algorithm, h_2 keyStoreSemaphore) throws NoSuchAlgorithmException, NoSuchProviderException {
         Intrinsics.checkNotNullParameter(algorithm, "algorithm");
         Intrinsics.checkNotNullParameter(keyStoreSemaphore, "keyStoreSemaphore");
         return new SemaphoreKeyAgreementEngine(algorithm, keyStoreSemaphore);
      }
   }
}
