/*
 * Checks that a document's declared document type agrees with the one recorded in its mobile
 * security object, and throws DocTypeValidationException when they differ. validate is the only
 * public method besides the constructor, and it reads both values afresh on each call.
 */
package app.handover.session;

import kotlin.jvm.internal.Intrinsics;



import app.mdoc.DocumentType;
import app.mdoc.MobileSecurityObject;
import app.mdoc.MobileSecurityObject.MobileSecurityObjectV10;

import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.DocTypeValidationException;

import kotlin.NoWhenBranchMatchedException;

final class DocTypeValidator {
   private final IssuerDataAuthDocument document;
   private final MobileSecurityObject mobileSecurityObject;

   public DocTypeValidator(IssuerDataAuthDocument document, MobileSecurityObject mobileSecurityObject) {
      Intrinsics.checkNotNullParameter(document, "document");
      Intrinsics.checkNotNullParameter(mobileSecurityObject, "mobileSecurityObject");
      this.document = document;
      this.mobileSecurityObject = mobileSecurityObject;
   }

   private final String readMsoDocType() {
      String msoDocType;
      // Only the V10 form of the security object supplies a document type here. Any other subtype
      // ends in NoWhenBranchMatchedException, which validate passes on without wrapping it.
      if (this.mobileSecurityObject instanceof MobileSecurityObjectV10) {
         msoDocType = ((MobileSecurityObjectV10)this.mobileSecurityObject).getDocumentType().getValue();
      } else {
         throw new NoWhenBranchMatchedException();
      }

      return msoDocType;
   }

   public final void validate() {
      try {
         String msoDocType = this.readMsoDocType();
         String docType = this.document.getDocumentType().getValue();
         if (!DocumentType.valuesEqual(docType, msoDocType)) {
            // The exception receives the MSO value before the document value, so the two strings
            // are reported in that order.
            throw new DocTypeValidationException(ErrorCodes.INSTANCE.getValidationCode(), msoDocType, docType);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
