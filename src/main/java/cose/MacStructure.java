/*
 * Describes the inputs of a MAC computation, namely a context string, a payload, an optional
 * external AAD and an optional protected header, and provides Mac0Structure, whose context is
 * fixed to "MAC0". Byte arrays are held in ByteArrayWrapper objects and compared through them, so
 * equality and hashing depend on the wrapper's equals and hashCode. Mac0StructureEncoder reads
 * these getters to build the array that is MACed.
 */
package cose;

import kotlin.jvm.internal.Intrinsics;

import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import values.ByteArrayWrapper;

public interface MacStructure {
    String getContext();

    byte[] getPayload();

    byte[] getExternalAad();


    CborCollection.CborMap getProtectedHeader();

    final class Mac0Structure implements MacStructure {
        private final String context;

        private final ByteArrayWrapper payloadWrapper;

        private final ByteArrayWrapper externalAadWrapper;

        private final CborCollection.CborMap protectedHeader;

        /**
         * Only the payload is required; the header and AAD may be null and are stored as given.
         */
        public Mac0Structure(CborCollection.CborMap protectedHeader, ByteArrayWrapper externalAadWrapper, ByteArrayWrapper payloadWrapper) {
            Intrinsics.checkNotNullParameter(payloadWrapper, "payloadWrapper");
            this.protectedHeader = protectedHeader;
            this.externalAadWrapper = externalAadWrapper;
            this.payloadWrapper = payloadWrapper;
            this.context = "MAC0";
        }

        public Mac0Structure(CborCollection.CborMap protectedHeader, byte[] externalAad, byte[] payload) {
            // A null AAD stays null rather than being wrapped, so it compares unequal to an empty
            // AAD even though the encoder writes both as an empty byte string.
            this(protectedHeader, externalAad != null ? new ByteArrayWrapper(externalAad) : null, new ByteArrayWrapper(Mac0Structure.checkPayload(payload)));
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
         * Null when no AAD was supplied, otherwise the wrapper's bytes.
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

        /**
         * The context is left out because every instance holds the same "MAC0"; the other three
         * fields decide equality.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Mac0Structure)) {
                return false;
            }
            Mac0Structure mac0Structure = (Mac0Structure)other;
            if (!Intrinsics.areEqual(this.protectedHeader, mac0Structure.protectedHeader)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.externalAadWrapper, mac0Structure.externalAadWrapper)) {
                return false;
            }
            return Intrinsics.areEqual(this.payloadWrapper, mac0Structure.payloadWrapper);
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
            // Combines the three compared fields with multiplier 31, treating null as 0; with a
            // null header and a null AAD, (0*31 + 0)*31 adds nothing and the result is just the
            // payload wrapper's hash.
            return (n2 + n) * 31 + this.payloadWrapper.hashCode();
        }

        public String toString() {
            return "Mac0(protected=" + this.protectedHeader + ", externalAddWrapper=" + this.externalAadWrapper + ", payloadWrapper=" + this.payloadWrapper + ')';
        }
    }
}
