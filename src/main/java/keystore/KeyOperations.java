package keystore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Suspend methods; each returns its result or the coroutine suspension marker.
 */
public interface KeyOperations {
   Object useKey(KeyLocation keyLocation, KeyParams keyParams, Function2 block, Continuation $completion);

   Object deleteKeys(DeleteKeyScope keyScope, Continuation $completion);

   Object deleteKey(KeyLocation keyLocation, Continuation $completion);

   Object createKey(KeyParams keyParams, Function2 block, Continuation $completion);

   Object findKeyData(KeyLocation keyLocation, Continuation $completion);
}
