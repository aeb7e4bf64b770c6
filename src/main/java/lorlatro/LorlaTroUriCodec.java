/*
 * Turns a LorlaTroCbor into URI text and back: the CBOR bytes become URL-safe Base64 after an
 * mdoc: prefix. fromUri reverses what toUri writes, and only fromUri wraps its failures.
 */
package lorlatro;

import kotlin.text.StringsKt;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;
import cz.gov.sellalia.library.common.internal.core.model.exception.GeneralException;

import java.util.Base64;

import kotlin.jvm.internal.Intrinsics;

public final class LorlaTroUriCodec {
   public static final LorlaTroUriCodec instance = new LorlaTroUriCodec();

   private LorlaTroUriCodec() {
   }

   /**
    * removePrefix leaves text without the prefix unchanged, so bare Base64 is also accepted. A
    * failure in Base64 decoding or in building the CborMap becomes InvalidQrFormat.
    */
   public final LorlaTroCbor fromUri(String uri) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      String prefix = "mdoc:";

      try {
         String encoded = StringsKt.removePrefix(uri, prefix);
         byte[] bytes = Base64.getUrlDecoder().decode(encoded);
         Intrinsics.checkNotNull(bytes);
         CborCollection.CborMap value = new CborCollection.CborMap(bytes);
         return new LorlaTroCbor(value);
      } catch (Throwable e) {
         throw sneakyThrow(new GeneralException.InvalidQrFormat(e));
      }
   }

   /**
    * Encodes without padding, so 5 bytes give 7 characters instead of 8 with a trailing '='. The
    * URL decoder in fromUri accepts this unpadded form.
    */
   public final String toUri(LorlaTroCbor lorlaTro) {
      Intrinsics.checkNotNullParameter(lorlaTro, "lorlaTro");
      Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
      byte[] bytes = lorlaTro.getCborBytes();
      return UriValidator.validateUri("mdoc:" + encoder.encodeToString(bytes));
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
