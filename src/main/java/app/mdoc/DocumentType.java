/*
 * Wraps the docType string that MdocDecoder reads into a value type; equals, hashCode and toString
 * forward to the static helpers that take the raw string.
 */
package app.mdoc;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentType {
   private final String value;

    private  DocumentType(String value) {

      this.value = value;
   }

    public static final DocumentType of(String value) {
      return new DocumentType(value);
   }

   public static String validate(String value) {
      return value;
   }

   /**
    * True only when other is a DocumentType whose value is equal under Intrinsics.areEqual, so two
    * null values count as equal.
    */
   public static boolean equalsValue(String value, Object other) {
      if (!(other instanceof DocumentType)) {
         return false;
      }
      if (!Intrinsics.areEqual(value, ((DocumentType) other).getValue())) {
         return false;
      }
      return true;
   }

   public static final boolean valuesEqual(String first, String second) {
      return Intrinsics.areEqual(first, second);
   }

   /**
    * Calls hashCode on the value, so a null value throws NullPointerException here, although
    * equalsValue accepts null.
    */
   public static int hashValue(String value) {
      return value.hashCode();
   }

   public static String describe(String value) {
      return "DocumentType(value=" + value + ")";
   }

   @Override
   public boolean equals(Object other) {
      return equalsValue(this.value, other);
   }

   public final String getValue() {
      return this.value;
   }

   @Override
   public int hashCode() {
      return hashValue(this.value);
   }

   public String toString() {
      return describe(this.value);
   }
}
