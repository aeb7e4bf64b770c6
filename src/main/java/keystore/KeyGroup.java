/*
 * Abstract named group whose full name joins ancestor names with underscores, computed lazily once
 * per instance.
 */
package keystore;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class KeyGroup {
   // Full name is the parent's full name and the local name joined by "_".
   private final Lazy fullName = LazyKt.lazy(() -> {
      KeyGroup parent = getParent();
      String name;
      if (parent != null) {
         String parentName = parent.getFullName();
         if (parentName != null) {
            name = parentName + "_" + getLocalName();
            if (name != null) {
               return name;
            }
         }
      }

      // A root group, which has no parent, uses its local name alone; e.g. root "a" with child "b"
      // gives "a_b".
      name = getLocalName();
      return name;
   });

   public final String getFullName() {
      return (String)this.fullName.getValue();
   }

   protected abstract KeyGroup getParent();

   protected abstract String getLocalName();
}
