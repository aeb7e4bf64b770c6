/*
 * A KoinComponent whose getKoin uses the default lookup. Its package-private constructor lets
 * NullableHolder build the shared instance.
 */
package app.citizen;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class NullableHolderImpl implements KoinComponent {
   NullableHolderImpl() {
   }

   @Override
   public Koin getKoin() {
      return KoinComponent.DefaultImpls.getKoin(this);
   }
}
