/*
 * Checks a reader's signature over a document request for one session. validateSignature rebuilds
 * the ReaderAuthentication from the session transcript and the document's items request, and
 * encodes it to CBOR. It places that CBOR with belraRo's protected headers into a COSE Sign1
 * signing structure. It then verifies belraRo's signature over those bytes with the certificate's
 * public key. Every failure in this path leaves as a SignatureValidationException.
 */
package app.mdoc.session;

import kotlin.Unit;

import cose.Sign1CoseKt;
import cose.Sign1Structure;
import cose.Sign1StructureEncoder;

import kotlin.jvm.internal.Intrinsics;

import errors.ExceptionMessages;

import cz.gov.sellalia.citizen.mdoc.flow.iso.transfer.retrieval.device.crypto.SignatureValidationException;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

import deviceauth.ReaderAuthentication;
import deviceauth.ReaderAuthenticationCbor;
import deviceauth.ReaderAuthenticationEncoder;
import deviceauth.SessionTranscriptCbor;

import app.device.request.BelraRo;

import signature.SignatureVerifier;

final class BelraRoValidator {
    private final SessionTranscriptCbor sessionTranscript;
    private final NonNullBelraRoDocument  document;
    private final X509Certificate  belraRoCertificate;
    /**
     * Cached from the document at construction. NonNullBelraRoDocument's constructor rejects null,
     * so the methods below dereference it without checks.
     */
    private final BelraRo belraRo;

    public BelraRoValidator(SessionTranscriptCbor sessionTranscript, NonNullBelraRoDocument document, X509Certificate belraRoCertificate) {
        Intrinsics.checkNotNullParameter(sessionTranscript, "sessionTranscript");
        Intrinsics.checkNotNullParameter(document, "document");
        Intrinsics.checkNotNullParameter(belraRoCertificate, "belraRoCertificate");

        this.sessionTranscript = sessionTranscript;
        this.document = document;
        this.belraRoCertificate = belraRoCertificate;
        this.belraRo = document.getBelraRo();
    }

    private final ReaderAuthenticationCbor buildSessionData() {
        // The transcript and items request must be exactly the ones the reader signed. Any
        // difference changes the encoded bytes, and verification then fails.
        ReaderAuthentication readerAuthentication = new ReaderAuthentication(sessionTranscript, document.getItemsRequest() );
        return ReaderAuthenticationEncoder.instance.toCbor(readerAuthentication);
    }

    private final byte[] buildSignedBytes() {
        // The signed payload is not carried in belraRo, so it is rebuilt here and placed with
        // the reader's protected headers into the structure that was signed.
        Sign1Structure.CoseSign1Structure coseSign1Structure = new Sign1Structure.CoseSign1Structure(belraRo.getProtectedHeaders().getValue(), null, buildSessionData().getBytes() );
        return Sign1CoseKt.toBytes(Sign1StructureEncoder.INSTANCE.encode(coseSign1Structure));
    }

    public final void validateSignature() {
        try {
            SignatureVerifier verifier = SignatureVerifier.INSTANCE;
            PublicKey publicKey = belraRoCertificate.getPublicKey();
            Intrinsics.checkNotNullExpressionValue(publicKey, "getPublicKey(...)");
            // The result of verify is not used, so a mismatch is only reported if verify throws.
            verifier.verify(publicKey, buildSignedBytes(), belraRo.getSignature());
            Unit unit = Unit.INSTANCE;
            return;
        } catch (Throwable error) {
            // Validation failures pass through unchanged; any other failure is wrapped
            if (error instanceof SignatureValidationException) {
                throw sneakyThrow(error);
            }
            // Other errors are wrapped with a message from ExceptionMessages and keep the original
            // as the cause, so callers catch a single exception type. One example is an exception
            // thrown while building the signed bytes.
            throw sneakyThrow(new SignatureValidationException(ExceptionMessages.INSTANCE.messageOf(error), error));
        }
    }

    // Rethrows a checked exception without declaring it, as Kotlin code does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
