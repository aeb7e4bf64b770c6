package app.keystore2;

import kotlin.jvm.internal.Intrinsics;

import java.security.KeyStore;

import kc.h_2;
import kotlin.coroutines.Continuation;

public interface KeyStoreEngine {
   KeyStoreEngine.KeyStoreEngineFactory FACTORY = KeyStoreEngine.KeyStoreEngineFactory.INSTANCE;

   Object getEntry(String keyAlias, KeyStore.ProtectionParameter protectionParameter, Continuation $completion);

   Object setEntry(String keyAlias, KeyStore.Entry entry, KeyStore.ProtectionParameter protectionParameter, Continuation $completion);

   Object deleteEntry(String keyAlias, Continuation $completion);

   Object containsAlias(String keyAlias, Continuation $completion);

   Object getAliases(Continuation $completion);

   /**
    * FACTORY points at this singleton, so callers never construct it.
    */
   public static final class KeyStoreEngineFactory {
      static final KeyStoreEngine.KeyStoreEngineFactory INSTANCE = new KeyStoreEngine.KeyStoreEngineFactory();

      private KeyStoreEngineFactory() {
      }

      // Uses the shared semaphore when bit 1 of the mask marks it as omitted.
      public static KeyStoreEngine createDefault$default(KeyStoreEngine.KeyStoreEngineFactory factory, h_2 keyStoreSemaphore, int mask, Object marker) {
         // Bit 1 belongs to the first parameter, the semaphore; marker is ignored.
         if ((mask & 1) != 0) {
            keyStoreSemaphore = SemaphoreGuard.INSTANCE;
         }

         return factory.create(keyStoreSemaphore);
      }

      /**
       * Returns a new store per call; stores given the same keyStoreSemaphore, such as
       * SemaphoreGuard.INSTANCE, share it.
       */
      public final KeyStoreEngine create(h_2 keyStoreSemaphore) {
         Intrinsics.checkNotNullParameter(keyStoreSemaphore, "keyStoreSemaphore");
         return new SemaphoreKeyStore(keyStoreSemaphore);
      }
   }
}
