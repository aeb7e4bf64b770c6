/*
 * Generates elliptic-curve key pairs on a named curve through the provider registered as BC, using
 * one shared instance. Each call builds a fresh generator, so calls share no state.
 */
package keystore;

import deviceauth.EcCurve;

import kotlin.jvm.internal.Intrinsics;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.ECGenParameterSpec;

public final class EcKeyPairFactory {
   public static final EcKeyPairFactory INSTANCE = new EcKeyPairFactory();

   private EcKeyPairFactory() {
   }

   private final KeyPairGenerator createGenerator() throws NoSuchAlgorithmException, NoSuchProviderException {
      // Asking for provider BC by name fails with NoSuchProviderException when no provider of that
      // name is registered.
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
      Intrinsics.checkNotNullExpressionValue(generator, "getInstance(...)");
      return generator;
   }

   public final KeyPair generateKeyPair(EcCurve curveId) {
      try {
         Intrinsics.checkNotNullParameter(curveId, "curveId");
         KeyPairGenerator generator = INSTANCE.createGenerator();
         // The curve is picked by the name the EcCurve reports; a name the provider does not know
         // makes initialize throw.
         generator.initialize(new ECGenParameterSpec(curveId.getCurveName()));
         KeyPair pair = generator.generateKeyPair();
         Intrinsics.checkNotNullExpressionValue(pair, "with(...)");
         return pair;
      } catch (Throwable thrown) {
         // Any failure, checked ones included, reaches the caller unchanged rather than wrapped.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
