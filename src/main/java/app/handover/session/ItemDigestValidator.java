/*
 * Recomputes the digest of each issuer-signed item in a document and compares it with the digest
 * recorded for that item in the mobile security object. validate builds one MessageDigest from the
 * MSO's algorithm identifier and loads the MSO's per-namespace digest lists. It then walks each
 * namespace and item in order, calling verifyItemDigest, which hashes the encoded item and looks
 * up the expected value through findExpectedDigest. The first failing item stops the walk with an
 * ItemDigestValidationException, and any other failure is wrapped into that same exception type.
 */
package app.handover.session;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;



import errors.ExceptionMessages;

import app.crypto.Digest;
import app.crypto.DigestId;

import app.mdoc.ElementKeyResolver;
import app.mdoc.IssuerSignedItemBytes;
import app.mdoc.IssuerSigned;
import app.mdoc.IssuerSignedItem;
import app.mdoc.MobileSecurityObject;
import app.mdoc.MobileSecurityObject.MobileSecurityObjectV10;
import app.mdoc.NamespaceValue;

import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.ItemDigestValidationException;

import values.ByteArrayWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

/**
 * Validates the digest of each data element by comparing the calculated hash
 * with the digest stored in the MSO.
 *
 */
final class ItemDigestValidator {
  private final IssuerDataAuthDocument document;
  private final MobileSecurityObject mobileSecurityObject;

  public ItemDigestValidator(IssuerDataAuthDocument document, MobileSecurityObject mobileSecurityObject) {
    Intrinsics.checkNotNullParameter(document, "document");
    Intrinsics.checkNotNullParameter(mobileSecurityObject, "mobileSecurityObject");
    this.document = document;
    this.mobileSecurityObject = mobileSecurityObject;
  }

  /**
   * Looks up the expected digest in two steps: first the first namespace entry whose name equals
   * the item's namespace, then, inside it, the first element digest whose digest ID equals the
   * item's. It returns null if no namespace matches, if the namespace has no element list, or if
   * no ID matches. Later duplicates in either list are never reached.
   */
  private final Digest findExpectedDigest(List valueDigests, String namespace, IssuerSignedItem signedItem) {
    Digest expectedDigest;
    Object found;
    search: {
      Iterator namespaceIterator = ((Iterable)valueDigests).iterator();

      while(true) {
         if (namespaceIterator.hasNext()) {
            Object candidate = namespaceIterator.next();
            if (!NamespaceValue.valuesEqual(((MobileSecurityObjectV10.NamespaceElementsDigests)candidate).getNamespaceValue().getValue(), namespace)) {
               continue;
            }

            found = candidate;
            break;
         }

         found = null;
         break;
      }

      MobileSecurityObjectV10.NamespaceElementsDigests namespaceDigests = (MobileSecurityObjectV10.NamespaceElementsDigests)found;
      if (namespaceDigests != null) {
         List elementDigests = namespaceDigests.getElementDigests();
         if (elementDigests != null) {
            Iterator elementIterator = ((Iterable)elementDigests).iterator();

            while(true) {
               if (elementIterator.hasNext()) {
                  Object element = elementIterator.next();
                  if (!DigestId.valuesEqual(((MobileSecurityObjectV10.ElementDigest)element).getDigestId(), signedItem.getDigestId())) {
                     continue;
                  }

                  found = element;
                  break;
               }

               found = null;
               break;
            }

            MobileSecurityObjectV10.ElementDigest elementDigest = (MobileSecurityObjectV10.ElementDigest)found;
            if (elementDigest != null) {
               expectedDigest = elementDigest.getDigest();
               break search;
            }
         }
      }

      // Reached only when one of the lookups came up empty, because every successful path leaves
      // the block through break search.
      expectedDigest = null;
   }

   return expectedDigest;
}

   private final List getValueDigests() {
      List valueDigests;
      if (this.mobileSecurityObject instanceof MobileSecurityObjectV10) {
         valueDigests = ((MobileSecurityObjectV10)this.mobileSecurityObject).getValueDigests();
      } else {
         throw new NoWhenBranchMatchedException();
      }

      return valueDigests;
   }

   private final MessageDigest createDigest() throws NoSuchAlgorithmException, NoSuchProviderException {
      String algorithmName;
      if (this.mobileSecurityObject instanceof MobileSecurityObjectV10) {
         algorithmName = ((MobileSecurityObjectV10)this.mobileSecurityObject).getDigestAlgorithm().getIdentifier();
      } else {
         throw new NoWhenBranchMatchedException();
      }

      // The algorithm is requested from the provider registered under the name BC. If that
      // provider is absent or the identifier is unknown, getInstance throws and validate wraps the
      // error.
      MessageDigest messageDigest = MessageDigest.getInstance(algorithmName, "BC");
      Intrinsics.checkNotNull(messageDigest);
      return messageDigest;
   }

   private final void verifyItemDigest(IssuerSignedItemBytes item, String namespace, MessageDigest digest, List valueDigests) throws ItemDigestValidationException {
      // digest(byte[]) completes the hash and resets the MessageDigest, which is why one instance
      // can be reused for every item in turn.
      byte[] actual = digest.digest(item.getEncodedValue());
      IssuerSignedItem signedItem = ElementKeyResolver.INSTANCE.resolve(item);
      Digest expectedDigest = this.findExpectedDigest(valueDigests, namespace, signedItem);
      byte[] expectedBytes;
      if (expectedDigest != null) {
         expectedBytes = expectedDigest.getBytes();
      } else {
         expectedBytes = null;
      }

      byte[] expected = expectedBytes;
      // Arrays.equals returns false when expected is null and actual is not, so an item with no
      // recorded digest fails the same way as one whose digest differs.
      if (!Arrays.equals(actual, expected)) {
         String mismatchMessage = "Expected and actual item digest does not match.";
         String itemDescription = "namespace=" + namespace + ", elementId=" + signedItem.getElementId().getValue();
         // The message ends with the location of the item, for example namespace=ns, elementId=x
         // for element x under namespace ns.
         throw new ItemDigestValidationException(ErrorCodes.INSTANCE.getValidationCode(), mismatchMessage + " " + itemDescription, (Throwable)null);
      }
   }

   public final void validate() {
      try {
         try {
            MessageDigest digest = this.createDigest();
            List valueDigests = this.getValueDigests();
            Iterator namespaceIterator = this.document.getIssuerSigned().getNamespaces().iterator();

            while(namespaceIterator.hasNext()) {
               IssuerSigned.Namespace namespace = (IssuerSigned.Namespace)namespaceIterator.next();
               Iterator itemIterator = namespace.getItems().iterator();

               while(itemIterator.hasNext()) {
                  IssuerSignedItemBytes itemValue = (IssuerSignedItemBytes)itemIterator.next();
                  this.verifyItemDigest(itemValue, namespace.getValue().getValue(), digest, valueDigests);
               }
            }

            Unit unit = Unit.INSTANCE;
         } catch (ItemDigestValidationException e) {
            // Rethrown as it is, so a digest mismatch keeps its own message and is not wrapped a
            // second time below.
            throw e;
         } catch (Throwable e) {
            // Any other failure is turned into an ItemDigestValidationException that carries the
            // validation code and the original cause. This covers an unknown algorithm, a non-V10
            // MSO and an error while resolving an item.
            throw new ItemDigestValidationException(ErrorCodes.INSTANCE.getValidationCode(), ExceptionMessages.messageOf(e), e);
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
