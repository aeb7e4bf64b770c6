/*
 * Checks the issuer's signature over a document's mobile security object with the public key of a
 * given issuer certificate. The constructor keeps only the document's issuer-signed part.
 * verifySignature uses buildSigningBytes to rebuild the signed bytes from the protected headers
 * and the re-encoded MSO, then passes them with the stored signature to SignatureVerifier. Any
 * failure is reported as SignatureValidationException.
 */
package app.handover.session;

import kotlin.jvm.internal.Intrinsics;


import errors.ExceptionMessages;

import app.mdoc.IssuerAuth;
import app.mdoc.IssuerSigned;
import app.mdoc.MobileSecurityObjectCbor;

import cose.Sign1CoseKt;
import cose.Sign1Structure;
import cose.Sign1StructureEncoder;

import cz.gov.sellalia.library.reader.transfer.retrieval.device.crypto.SignatureValidationException;

import signature.SignatureVerifier;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

final class SignatureValidator {
   private final X509Certificate issuerAuthCertificate;
   private final IssuerSigned signedDocument;

   public SignatureValidator(IssuerDataAuthDocument document, X509Certificate issuerAuthCertificate) {
      Intrinsics.checkNotNullParameter(document, "document");
      Intrinsics.checkNotNullParameter(issuerAuthCertificate, "issuerAuthCertificate");
      this.issuerAuthCertificate = issuerAuthCertificate;
      // The issuer-signed part is read once, at construction, and every later call works from this
      // reference.
      this.signedDocument = document.getIssuerSigned();
   }

   private final byte[] buildSigningBytes() {
      IssuerAuth issuerAuth = this.signedDocument.getIssuerAuth();
      // The payload is the MSO re-encoded by MobileSecurityObjectCbor. Verification succeeds only
      // if that encoding reproduces the exact bytes the issuer signed: the COSE payload is
      // MobileSecurityObjectBytes, the tag-24 byte string, not the inner map.
      Sign1Structure.CoseSign1Structure coseSignStructure = new Sign1Structure.CoseSign1Structure(issuerAuth.getProtectedHeaders().getValue(), null, MobileSecurityObjectCbor.toTaggedBytes(issuerAuth.getMobileSecurityObject()));
      // The structure is encoded by Sign1StructureEncoder and then turned into a byte array, which
      // gives the exact input the signature is checked against.
      return Sign1CoseKt.toBytes(Sign1StructureEncoder.INSTANCE.encode(coseSignStructure));
   }

   public final void verifySignature() {
      try {
         try {
            // lets the checked exception be caught below
            if (false) {
               throw (SignatureValidationException) null;
            }
            SignatureVerifier verifier = SignatureVerifier.INSTANCE;
            PublicKey publicKey = this.issuerAuthCertificate.getPublicKey();
            Intrinsics.checkNotNullExpressionValue(publicKey, "getPublicKey(...)");
            byte[] signingBytes = this.buildSigningBytes();
            IssuerAuth issuerAuth = this.signedDocument.getIssuerAuth();
            verifier.verify(publicKey, signingBytes, issuerAuth.getSignature());
         } catch (SignatureValidationException e) {
            throw e;
         } catch (Throwable e) {
            // The method completes normally unless verification or an earlier step throws.
            // Anything other than a SignatureValidationException, including a null public key
            // caught by the check above, is wrapped here with the validation code.
            throw new SignatureValidationException(ErrorCodes.INSTANCE.getValidationCode(), ExceptionMessages.messageOf(e), e);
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
