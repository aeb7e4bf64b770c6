/*
 * Keeps one KoinComponent, built when the class loads, whose getKoin uses the default lookup.
 * getInstance hands out that same shared object.
 */
package app.citizen;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public abstract class SetHolder {
   private static final KoinComponent instance = new KoinComponent() {
      @Override
      public Koin getKoin() {
         return KoinComponent.DefaultImpls.getKoin(this);
      }
   };

   public static final KoinComponent getInstance() {
      return instance;
   }
}
