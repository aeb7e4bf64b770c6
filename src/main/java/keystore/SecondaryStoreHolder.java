/*
 * Holds a separate SharedStore instance, distinct from the one in PrimaryStoreHolder.
 */
package keystore;

import store.SharedStore;

public abstract class SecondaryStoreHolder {
   private static final SharedStore STORE = new SharedStore();

   public static final SharedStore getStore() {
      return STORE;
   }
}
