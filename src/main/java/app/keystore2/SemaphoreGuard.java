package app.keystore2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kc.h_2;
import kc.l_2;

// Shared single-permit semaphore used as the default key store lock.
public final class SemaphoreGuard implements h_2 {
   public static final SemaphoreGuard INSTANCE = new SemaphoreGuard();
   /**
    * Every use of INSTANCE goes through this one static field, set once at class load.
    */
   private static h_2 semaphore;

   private SemaphoreGuard() {
   }

   @Override
   public Object a(Continuation $completion) {
      Object result = semaphore.a($completion);
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // Passes the suspension marker through; otherwise reports plain completion.
      return result == suspended ? result : Unit.INSTANCE;
   }

   @Override
   public void b() {
      semaphore.b();
   }

   static {
      h_2 initial = l_2.b(1, 0, 2, null);
      semaphore = initial;
   }
}
