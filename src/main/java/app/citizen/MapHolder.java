package app.citizen;

import Vf.a_2;

public abstract class MapHolder {
   /**
    * Created once when the class loads; getInstance always returns it.
    */
   private static final a_2 instance = new a_2() {
      @Override
      public Uf.a_2 a() {
         return a_2.a_3.a(this);
      }
   };

   public static final a_2 getInstance() {
      return instance;
   }
}
