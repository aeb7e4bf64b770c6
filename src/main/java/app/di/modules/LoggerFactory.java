/*
 * Koin definition body for Sha256Digester, registered in AppModules as a factory, so each lookup
 * builds a new digester on the shared AppDispatchers single.
 */
package app.di.modules;

import app.coroutines.AppDispatchers;
import app.crypto.Sha256Digester;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class LoggerFactory extends Lambda implements Function2 {
   /**
    * Arity 2 matches the Scope and ParametersHolder pair that Koin passes.
    */
   public LoggerFactory() {
      super(2);
   }

   public final Object invoke(Scope $this$factory, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
      Intrinsics.checkNotNullParameter(it, "it");

      return new Sha256Digester((AppDispatchers)$this$factory.get(Reflection.getOrCreateKotlinClass(AppDispatchers.class), null, null));
   }

   @Override
   public Object invoke(Object o, Object o1) {
      // Bridges the untyped Function2 call to the typed overload above.
      return invoke((Scope) o, (ParametersHolder) o1);
   }
}
