package app.mdoc;

import kotlin.jvm.functions.Function1;

import app.cbor2.ArrayReader;

// Maps an array index to the namespace stored at that position.
final class NamespaceValueMapper implements Function1 {
   final ArrayReader reader;

    NamespaceValueMapper(ArrayReader reader) {
      this.reader = reader;
   }

   /**
    * NamespaceValue.validate returns its input unchanged, so any text at the index is accepted.
    */
   public final String namespaceAt(int index) {
      return NamespaceValue.validate(this.reader.textAt(index));
   }

   /**
    * The index arrives boxed; any Number is accepted and narrowed with intValue().
    */
   @Override
   public Object invoke(Object index) {
      return NamespaceValue.of(this.namespaceAt(((Number) index).intValue()));
   }
}
