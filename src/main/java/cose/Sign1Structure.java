/*
 * Describes the inputs of a signature computation, namely a context, a payload, an optional
 * external AAD and optional protected and unprotected headers, and provides CoseSign1Structure,
 * whose context is fixed to "Signature1". Byte arrays are held in ByteArrayWrapper objects, and
 * equality and hashing go through those wrappers. Sign1StructureEncoder reads these getters and
 * writes the unprotected header only for implementations other than CoseSign1Structure.
 */
package cose;

import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import values.ByteArrayWrapper;

public interface Sign1Structure {
    String getContext();

    byte[] getPayload();

    byte[] getExternalAad();

    CborCollection.CborMap getProtectedHeader();

    CborCollection.CborMap getUnprotectedHeader();

    final class CoseSign1Structure implements Sign1Structure {
        private final String context;

        private final ByteArrayWrapper payloadWrapper;

        private final ByteArrayWrapper externalAadWrapper;

        private final CborCollection.CborMap protectedHeader;

        private CborCollection.CborMap unprotectedHeader;

        /**
         * Only the payload must be non-null; the header and AAD may be null and are stored as
         * given.
         */
        public CoseSign1Structure(CborCollection.CborMap protectedHeader, ByteArrayWrapper externalAadWrapper, ByteArrayWrapper payloadWrapper) {
            Intrinsics.checkNotNullParameter(payloadWrapper, "payloadWrapper");
            this.protectedHeader = protectedHeader;
            this.externalAadWrapper = externalAadWrapper;
            this.payloadWrapper = payloadWrapper;
            this.context = "Signature1";
        }

        public CoseSign1Structure(CborCollection.CborMap protectedHeader, byte[] externalAad, byte[] payload) {
            // A null AAD is kept as null rather than wrapped, so it is unequal to an empty AAD
            // although both encode as an empty byte string.
            this(protectedHeader, externalAad != null ? new ByteArrayWrapper(externalAad) : null, new ByteArrayWrapper(checkPayload(payload)));
        }

        private static byte[] checkPayload(byte[] payload) {
            Intrinsics.checkNotNullParameter(payload, "payload");
            return payload;
        }

        public String getContext() {
            return this.context;
        }

        public byte[] getPayload() {
            return this.payloadWrapper.getBytes();
        }

        /**
         * Null when no AAD was supplied, otherwise the wrapped bytes.
         */
        public byte[] getExternalAad() {
            byte[] arr = null;
            if (this.externalAadWrapper != null) {
                arr = this.externalAadWrapper.getBytes();
            }
            return arr;
        }

        public CborCollection.CborMap getProtectedHeader() {
            return this.protectedHeader;
        }

        public CborCollection.CborMap getUnprotectedHeader() {
            return this.unprotectedHeader;
        }

        /**
         * Equality uses the protected header, the AAD wrapper and the payload wrapper; the context
         * is the same for every instance, and the unprotected header is not compared.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CoseSign1Structure)) {
                return false;
            }
            CoseSign1Structure coseSign1Structure = (CoseSign1Structure)other;
            if (!Intrinsics.areEqual(this.protectedHeader, coseSign1Structure.protectedHeader)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.externalAadWrapper, coseSign1Structure.externalAadWrapper)) {
                return false;
            }
            return Intrinsics.areEqual(this.payloadWrapper, coseSign1Structure.payloadWrapper);
        }

        public int hashCode() {
            int n;
            if (this.protectedHeader == null) {
                n = 0;
            } else {
                n = this.protectedHeader.hashCode();
            }
            int n2 = n * 31;
            if (this.externalAadWrapper != null) {
                n = this.externalAadWrapper.hashCode();
            } else {
                n = 0;
            }
            // Combines the three compared fields with multiplier 31, treating null as 0; for
            // example, a null header and a null AAD leave just the payload wrapper's hash.
            return (n2 + n) * 31 + this.payloadWrapper.hashCode();
        }

        public String toString() {
            return "CoseSign1(bodyProtected=" + this.protectedHeader + ", externalAddWrapper=" + this.externalAadWrapper + ", payloadWrapper=" + this.payloadWrapper + ')';
        }


    }
}
