/*
 * Holds signature bytes with their algorithm in one of two encodings, each implementing
 * FormattedSignature. Each constructor asks SignatureFormat.factory for a format object built from
 * the same bytes and algorithm, and the conversions delegate to that object. asJavaFormat on a
 * JavaFormatSignature returns the instance itself, whereas on a StandardFormatSignature it calls
 * format.javaFormat(). standardFormat(key) goes through format.standardFormat. Equality and
 * hashing use only the byte wrapper and the algorithm, never the format object.
 */
package signature;

import kotlin.jvm.internal.Intrinsics;
import values.ByteArrayWrapper;

import java.io.IOException;
import java.security.Key;

public interface FormattedSignature {
    /**
     * Encoding handed to java.security.Signature.verify by SignatureVerifier.
     */
    final class JavaFormatSignature implements FormattedSignature {
        private final ByteArrayWrapper byteArrayWrapper;
        private final SignatureAlgorithm algorithm;
        /**
         * Created in the constructor, so the factory runs for every instance even when no
         * conversion is ever requested.
         */
        private final SignatureFormat format;

        public JavaFormatSignature(ByteArrayWrapper byteArrayWrapper, SignatureAlgorithm algorithm) {
            Intrinsics.checkNotNullParameter(byteArrayWrapper, "byteArrayWrapper");
            Intrinsics.checkNotNullParameter(algorithm, "algorithm");
            this.byteArrayWrapper = byteArrayWrapper;
            this.algorithm = algorithm;
            // bytes() and getAlgorithm() read the fields assigned just above, so those assignments
            // must come first.
            this.format = SignatureFormat.factory.create(this.bytes(), this.getAlgorithm());
        }

        public JavaFormatSignature(byte[] value, SignatureAlgorithm algorithm) {
            this(wrap(value, algorithm), algorithm);
        }

        // Checks the arguments before delegating to the primary constructor
        private static ByteArrayWrapper wrap(byte[] value, SignatureAlgorithm algorithm) {
            Intrinsics.checkNotNullParameter(value, "value");
            Intrinsics.checkNotNullParameter(algorithm, "algorithm");
            return new ByteArrayWrapper(value);
        }

        public byte[] bytes() {
            return byteArrayWrapper.getBytes();
        }

        @Override
        public JavaFormatSignature asJavaFormat() {
            return this;
        }

        /**
         * The key goes to the format object; PssSignatureFormat only null-checks it.
         */
        public StandardFormatSignature standardFormat(Key key) throws IOException {
            Intrinsics.checkNotNullParameter(key, "key");
            return format.standardFormat(key);
        }

        @Override
        public SignatureAlgorithm getAlgorithm() {
            return algorithm;
        }

        @Override
        public int hashCode() {
            // Combines the same two values that equals compares, so equal signatures hash alike.
            return byteArrayWrapper.hashCode() * 31 + algorithm.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof JavaFormatSignature)) return false;
            JavaFormatSignature that = (JavaFormatSignature) other;
            return Intrinsics.areEqual(byteArrayWrapper, that.byteArrayWrapper) && algorithm == that.algorithm;
        }

        @Override
        public String toString() {
            return "JavaFormat(byteArrayWrapper=" + byteArrayWrapper + ", algorithm=" + algorithm + ")";
        }
    }

    /**
     * Counterpart encoding produced by standardFormat; it is turned back into Java form on demand
     * through its format object.
     */
    final class StandardFormatSignature implements FormattedSignature {
        private final ByteArrayWrapper byteArrayWrapper;
        private final SignatureAlgorithm algorithm;
        private final SignatureFormat format;

        public StandardFormatSignature(ByteArrayWrapper byteArrayWrapper, SignatureAlgorithm algorithm) {
            Intrinsics.checkNotNullParameter(byteArrayWrapper, "byteArrayWrapper");
            Intrinsics.checkNotNullParameter(algorithm, "algorithm");
            this.byteArrayWrapper = byteArrayWrapper;
            this.algorithm = algorithm;
            this.format = SignatureFormat.factory.create(this.bytes(), this.getAlgorithm());
        }

        public StandardFormatSignature(byte[] value, SignatureAlgorithm algorithm) {
            this(wrap(value, algorithm), algorithm);
        }

        // Checks the arguments before delegating to the primary constructor
        private static ByteArrayWrapper wrap(byte[] value, SignatureAlgorithm algorithm) {
            Intrinsics.checkNotNullParameter(value, "value");
            Intrinsics.checkNotNullParameter(algorithm, "algorithm");
            return new ByteArrayWrapper(value);
        }

        public byte[] bytes() {
            return byteArrayWrapper.getBytes();
        }

        @Override
        public JavaFormatSignature asJavaFormat() {
            // Builds a new JavaFormatSignature on each call; for PS256 it carries the same bytes.
            return format.javaFormat();
        }

        @Override
        public SignatureAlgorithm getAlgorithm() {
            return algorithm;
        }

        @Override
        public int hashCode() {
            return byteArrayWrapper.hashCode() * 31 + algorithm.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof StandardFormatSignature)) return false;
            StandardFormatSignature that = (StandardFormatSignature) other;
            return Intrinsics.areEqual(byteArrayWrapper, that.byteArrayWrapper) && algorithm == that.algorithm;
        }

        @Override
        public String toString() {
            return "StandardFormat(byteArrayWrapper=" + byteArrayWrapper + ", algorithm=" + algorithm + ")";
        }
    }

    SignatureAlgorithm getAlgorithm();
    JavaFormatSignature asJavaFormat();
}
