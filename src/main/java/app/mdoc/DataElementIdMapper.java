package app.mdoc;

import kotlin.jvm.functions.Function1;

import app.cbor2.ArrayReader;

// Maps an array index to the data element id stored at that position.
final class DataElementIdMapper implements Function1 {
   final ArrayReader reader;

   DataElementIdMapper(ArrayReader reader) {
      this.reader = reader;
   }

   /**
    * DataElementId.validate returns its input unchanged, so any text at the index is accepted.
    */
   public final String dataElementIdAt(int index) {
      return DataElementId.validate(this.reader.textAt(index));
   }

   /**
    * The index arrives boxed; any Number is accepted and narrowed with intValue().
    */
   @Override
   public Object invoke(Object index) {
      return DataElementId.of(this.dataElementIdAt(((Number) index).intValue()));
   }


}
