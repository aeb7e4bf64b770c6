/*
 * Holds one SharedStore, created at class load and returned on every call.
 */
package keystore;

import store.SharedStore;

public abstract class PrimaryStoreHolder {
   private static final SharedStore STORE = new SharedStore();

   public static final SharedStore getStore() {
      return STORE;
   }
}
