package keystore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Suspend methods; unlike KeyOperations, findKeyData takes KeyParams and loadKeyPair is added.
 */
public interface KeyManager {
   Object useKey(KeyLocation keyLocation, KeyParams keyParams, Function2 block, Continuation $completion);

   Object deleteKeys(DeleteKeyScope keyScope, Continuation $completion);

   Object deleteKey(KeyLocation keyLocation, Continuation $completion);

   Object createKey(KeyParams keyParams, Function2 block, Continuation $completion);

   Object findKeyData(KeyLocation keyLocation, KeyParams keyParams, Continuation $completion);

   Object loadKeyPair(KeyLocation keyLocation, KeyParams keyParams, Continuation $completion);
}
