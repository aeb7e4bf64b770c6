/*
 * Models a device message's authentication as one of two immutable variants: Mac holds COSE_Mac0
 * protected headers and a tag, Signature2 holds a COSE_Sign1 structure. The interface declares no
 * methods, so code holding one must check its concrete type to reach the data. Each variant
 * implements equals, hashCode and toString over its fields, giving value semantics for comparison
 * and for use in hash-based collections.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message;

import cose.CoseMac0;
import cose.CoseSign1;

import app.crypto.MacAlgorithm;

import kotlin.jvm.internal.Intrinsics;

public interface AuthenticationMessage {
    public static final class Mac implements AuthenticationMessage {
        public Mac(CoseMac0.ProtectedHeaders protectedHeaders, CoseMac0.Tag tag) {
            this.protectedHeaders = protectedHeaders;
            this.tag = tag;
        }

        private final CoseMac0.ProtectedHeaders protectedHeaders;

        private final CoseMac0.Tag tag;

        public final CoseMac0.ProtectedHeaders getProtectedHeaders() {
            return this.protectedHeaders;
        }

        public final CoseMac0.Tag getTag() {
            return this.tag;
        }

        /**
         * Uses Kotlin's null-safe Intrinsics.areEqual per field, and only another Mac can compare
         * equal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                if (!(other instanceof Mac)) {
                    return false;
                } else {
                    Mac that = (Mac)other;
                    if (!Intrinsics.areEqual(this.protectedHeaders, that.protectedHeaders)) {
                        return false;
                    }
                    return Intrinsics.areEqual(this.tag, that.tag);
                }
            }
        }

        @Override
        public int hashCode() {
            // Combines field hashes as h(headers) * 31 + h(tag), consistent with equals; it calls
            // hashCode on both fields directly, so neither may be null here.
            return this.protectedHeaders.hashCode() * 31 + this.tag.hashCode();
        }

        @Override
        public String toString() {
            return "Mac(protectedHeaders=" + this.protectedHeaders + ", tag=" + this.tag + ")";
        }

        /**
         * Separate from CoseMac0.ProtectedHeaders, which is the type Mac's constructor and field
         * take; this one wraps only a MacAlgorithm.
         */
        public static final class ProtectedHeaders {
            public ProtectedHeaders(MacAlgorithm algorithm) {
                this.algorithm = algorithm;
            }

            private final MacAlgorithm algorithm;

            public final MacAlgorithm getAlgorithm() {
                return this.algorithm;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                } else {
                    if (!(other instanceof ProtectedHeaders)) {
                        return false;
                    } else {
                        ProtectedHeaders that = (ProtectedHeaders)other;
                        // Compares by reference, so headers are equal only when they share the
                        // same MacAlgorithm object; hashCode below follows algorithm.hashCode to
                        // stay consistent.
                        return this.algorithm == that.algorithm;
                    }
                }
            }

            @Override
            public int hashCode() {
                return this.algorithm.hashCode();
            }

            @Override
            public String toString() {
                return "ProtectedHeaders(algorithm=" + this.algorithm + ")";
            }
        }
    }

    public static final class Signature2 implements AuthenticationMessage {
        public Signature2(CoseSign1 signature) {
            this.signature = signature;
        }

        private final CoseSign1 signature;

        public final CoseSign1 getSignature() {
            return this.signature;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                if (!(other instanceof Signature2)) {
                    return false;
                } else {
                    Signature2 that = (Signature2)other;
                    return Intrinsics.areEqual(this.signature, that.signature);
                }
            }
        }

        @Override
        public int hashCode() {
            // Delegates to the wrapped CoseSign1, so a null signature cannot be hashed even though
            // equals accepts it.
            return this.signature.hashCode();
        }

        @Override
        public String toString() {
            return "Signature(signature=" + this.signature + ")";
        }
    }
}
