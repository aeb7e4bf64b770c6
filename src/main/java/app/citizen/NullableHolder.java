/*
 * Returns the single NullableHolderImpl created when the class loads, the same object on every
 * call.
 */
package app.citizen;

public abstract class NullableHolder {
   private static final NullableHolderImpl instance = new NullableHolderImpl();

   public static final NullableHolderImpl getInstance() {
      return instance;
   }
}
