package app.keystore2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.sync.Semaphore;
import kotlinx.coroutines.sync.SemaphoreKt;

// Shared single-permit semaphore used as the default key store lock.
public final class SemaphoreGuard implements Semaphore {
   public static final SemaphoreGuard INSTANCE = new SemaphoreGuard();
   /**
    * Every use of INSTANCE goes through this one static field, set once at class load.
    */
   private static Semaphore semaphore;

   private SemaphoreGuard() {
   }

   @Override
   public Object acquire(Continuation $completion) {
      Object result = semaphore.acquire($completion);
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // Passes the suspension marker through; otherwise reports plain completion.
      return result == suspended ? result : Unit.INSTANCE;
   }

   @Override
   public void release() {
      semaphore.release();
   }

   // The rest of the Semaphore interface, passed to the same shared semaphore.
   @Override
   public int getAvailablePermits() {
      return semaphore.getAvailablePermits();
   }

   @Override
   public boolean tryAcquire() {
      return semaphore.tryAcquire();
   }

   static {
      Semaphore initial = SemaphoreKt.Semaphore(1, 0);
      semaphore = initial;
   }
}
