/*
 * Holds one MAC-protected COSE message as four immutable parts: a protected header map, an
 * unprotected header map, an optional payload and a tag. Each part has its own nested wrapper type
 * whose equals and hashCode delegate to the one wrapped value, and the outer equals and hashCode
 * are built from those four results. Payload and Tag wrap a ByteArrayWrapper and ProtectedHeaders
 * wraps a CborMap, and each of these three also stores the bytes taken from the wrapped value at
 * construction; UnprotectedHeaders keeps only its map. CoseMac0Codec turns an instance into a CBOR
 * array and back through the accessors.
 */
package cose;

import kotlin.jvm.internal.Intrinsics;


import cz.gov.sellalia.library.common.internal.core.cbor.CborCollection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import values.ByteArrayWrapper;

/**
 * All four fields are final and are set only in the constructor, so an instance never changes
 * after it is built; payload is the single part allowed to be null.
 */
public final class CoseMac0 {

    @NotNull
    private final ProtectedHeaders protectedHeaders;

    @NotNull
    private final UnprotectedHeaders unprotectedHeaders;

    /**
     * Null means there is no payload; CoseMac0Codec then writes a CBOR null in the payload slot so
     * the tag keeps its position in the array.
     */
    @Nullable
    private final Payload payload;

    @NotNull
    private final Tag tag;

    /**
     * Only the three non-null parts are checked, and a null payload is accepted as is.
     */
    public CoseMac0(@NotNull final ProtectedHeaders protectedHeaders, @NotNull final UnprotectedHeaders unprotectedHeaders,
            @Nullable final Payload payload, @NotNull final Tag tag) {
        // Each check throws before any field is assigned, so a failed call leaves no partly built
        // instance.
        Intrinsics.checkNotNullParameter(protectedHeaders, "protectedHeaders");
        Intrinsics.checkNotNullParameter(unprotectedHeaders, "unprotectedHeaders");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.protectedHeaders = protectedHeaders;
        this.unprotectedHeaders = unprotectedHeaders;
        this.payload = payload;
        this.tag = tag;
    }

    @Nullable
    public final Payload payload() {
        return this.payload;
    }

    @NotNull
    public final ProtectedHeaders protectedHeaders() {
        return this.protectedHeaders;
    }

    @NotNull
    public final Tag tag() {
        return this.tag;
    }

    @NotNull
    public final UnprotectedHeaders unprotectedHeaders() {
        return this.unprotectedHeaders;
    }

    /**
     * Parts are compared in declaration order, and the first mismatch ends the check;
     * Intrinsics.areEqual treats two null payloads as equal, so two messages without payloads can
     * still be equal.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else {
            if (!(other instanceof CoseMac0)) {
                return false;
            } else {
                CoseMac0 that = (CoseMac0) other;
                if (!Intrinsics.areEqual(this.protectedHeaders, that.protectedHeaders)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.unprotectedHeaders, that.unprotectedHeaders)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.payload, that.payload)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.tag, that.tag);
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the four part hashes with multiplier 31, in the same order that equals compares
        // them; for part hashes p, u and t and a null payload, the result is ((p * 31 + u) * 31 +
        // 0) * 31 + t, wrapping on int overflow.
        int result = this.protectedHeaders.hashCode();
        result = result * 31 + this.unprotectedHeaders.hashCode();
        Payload payload = this.payload;
        return ((result * 31 + (payload == null ? 0 : payload.hashCode())) * 31 + this.tag.hashCode());
    }

    @NotNull
    @Override
    public String toString() {
        ProtectedHeaders protectedHeaders = this.protectedHeaders;
        UnprotectedHeaders unprotectedHeaders = this.unprotectedHeaders;
        Payload payload = this.payload;
        Tag tag = this.tag;
        // A null payload prints as "payload=null", and each other part prints through its own
        // toString, for example "tag=Tag(wrappedValue=...)".
        return (
                "CoseMac0(" + "protectedHeaders=" + protectedHeaders + ", unprotectedHeaders=" + unprotectedHeaders
                        + ", payload=" + payload + ", tag=" + tag + ")"
        );
    }

    /**
     * Both constructors end in the ByteArrayWrapper constructor, so the bytes field is always the
     * array taken from the wrapper there.
     */
    public static final class Payload {

        @NotNull
        private final ByteArrayWrapper wrappedValue;

        /**
         * Read from the wrapper once, in the constructor; getBytes returns this stored reference
         * and does not ask the wrapper again.
         */
        @NotNull
        private final byte[] bytes;

        public Payload(@NotNull byte[] value) {
            this(new ByteArrayWrapper(value));
        }

        @NotNull
        public final byte[] getBytes() {
            return this.bytes;
        }

        /**
         * The result rests on ByteArrayWrapper's own equals; the stored bytes field takes no part
         * in it.
         */
        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Payload)) {
                return false;
            } else {
                Payload that = (Payload) other;
                return Intrinsics.areEqual(this.wrappedValue, that.wrappedValue);
            }
        }

        /**
         * Hashes only the wrapper, which keeps it consistent with equals.
         */
        @Override
        public int hashCode() {
            return this.wrappedValue.hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            ByteArrayWrapper wrappedValue = this.wrappedValue;
            return "Payload(" + "wrappedValue=" + wrappedValue + ")";
        }

        public Payload(@NotNull ByteArrayWrapper wrappedValue) {
            Intrinsics.checkNotNullParameter(wrappedValue, "wrappedValue");
            this.wrappedValue = wrappedValue;
            this.bytes = wrappedValue.getBytes();
        }
    }

    /**
     * Keeps the decoded protected header map together with the bytes the map reports at
     * construction; equals and hashCode look only at the map.
     */
    public static final class ProtectedHeaders {

        @NotNull
        private final CborCollection.CborMap value;

        @NotNull
        private final byte[] bytes;

        public ProtectedHeaders(@NotNull CborCollection.CborMap value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this.value = value;
            // Computed once here, so later reads of the field do not call the map again.
            this.bytes = value.getBytes();
        }

        @NotNull
        public final CborCollection.CborMap getValue() {
            return this.value;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ProtectedHeaders)) {
                return false;
            } else {
                ProtectedHeaders that = (ProtectedHeaders) other;
                return Intrinsics.areEqual(this.value, that.value);
            }
        }

        @Override
        public int hashCode() {
            return this.value.hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            CborCollection.CborMap value = this.value;
            return "ProtectedHeaders(" + "value=" + value + ")";
        }
    }

    /**
     * Same shape as Payload: the byte-array constructor wraps the array and delegates, and
     * equality and hashing go through the wrapper only.
     */
    public static final class Tag {

        @NotNull
        private final ByteArrayWrapper wrappedValue;

        @NotNull
        private final byte[] bytes;

        public Tag(@NotNull ByteArrayWrapper wrappedValue) {
            Intrinsics.checkNotNullParameter(wrappedValue, "wrappedValue");
            this.wrappedValue = wrappedValue;
            this.bytes = wrappedValue.getBytes();
        }

        public Tag(@NotNull byte[] value) {
            this(new ByteArrayWrapper(value));
        }

        /**
         * CoseMac0Codec writes this array as the last element of the encoded message.
         */
        @NotNull
        public final byte[] getBytes() {
            return this.bytes;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Tag)) {
                return false;
            } else {
                Tag that = (Tag) other;
                return Intrinsics.areEqual(this.wrappedValue, that.wrappedValue);
            }
        }

        @Override
        public int hashCode() {
            return this.wrappedValue.hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            ByteArrayWrapper wrappedValue = this.wrappedValue;
            return "Tag(" + "wrappedValue=" + wrappedValue + ")";
        }
    }

    /**
     * Unlike ProtectedHeaders, it stores no byte form; CoseMac0Codec writes the map directly as a
     * CBOR value.
     */
    public static final class UnprotectedHeaders {

        @NotNull
        private final CborCollection.CborMap value;

        public UnprotectedHeaders(@NotNull CborCollection.CborMap value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this.value = value;
        }

        @NotNull
        public final CborCollection.CborMap getValue() {
            return this.value;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof UnprotectedHeaders)) {
                return false;
            } else {
                UnprotectedHeaders that = (UnprotectedHeaders) other;
                return Intrinsics.areEqual(this.value, that.value);
            }
        }

        @Override
        public int hashCode() {
            return this.value.hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            CborCollection.CborMap value = this.value;
            return "UnprotectedHeaders(" + "value=" + value + ")";
        }
    }
}
