package app.citizen;

import Vf.a_2;

public final class NullableHolderImpl implements a_2 {
   /**
    * Package-private, so only code in app.citizen can create instances.
    */
   NullableHolderImpl() {
   }

   @Override
   public Uf.a_2 a() {
      return a_2.a_3.a(this);
   }
}
