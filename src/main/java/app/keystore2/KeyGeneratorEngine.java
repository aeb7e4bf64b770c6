package app.keystore2;

import kotlin.jvm.internal.Intrinsics;

import java.security.spec.AlgorithmParameterSpec;

import kc.h_2;
import kotlin.coroutines.Continuation;

public interface KeyGeneratorEngine {
   KeyGeneratorEngine.KeyGeneratorFactory FACTORY = KeyGeneratorEngine.KeyGeneratorFactory.INSTANCE;

   Object generate(Continuation $completion);

   void initialize(AlgorithmParameterSpec algorithmParameterSpec);

   /**
    * FACTORY points at this singleton, so callers never construct it.
    */
   public static final class KeyGeneratorFactory {
      static final KeyGeneratorEngine.KeyGeneratorFactory INSTANCE = new KeyGeneratorEngine.KeyGeneratorFactory();

      private KeyGeneratorFactory() {
      }

      // Uses the shared semaphore when bit 2 of the mask marks it as omitted.
      public static KeyGeneratorEngine createDefault$default(KeyGeneratorEngine.KeyGeneratorFactory factory, String algorithm, h_2 keyStoreSemaphore, int mask, Object marker) {
         // Only the semaphore can be defaulted; algorithm is still null-checked in create.
         if ((mask & 2) != 0) {
            keyStoreSemaphore = SemaphoreGuard.INSTANCE;
         }

         return factory.create(algorithm, keyStoreSemaphore);
      }

      /**
       * Returns a new engine per call; engines given the same keyStoreSemaphore share it.
       */
      public final KeyGeneratorEngine create(String algorithm, h_2 keyStoreSemaphore) {
         Intrinsics.checkNotNullParameter(algorithm, "algorithm");
         Intrinsics.checkNotNullParameter(keyStoreSemaphore, "keyStoreSemaphore");
         return new SemaphoreKeyGeneratorEngine(algorithm, keyStoreSemaphore);
      }
   }
}
