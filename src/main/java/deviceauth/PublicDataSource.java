/*
 * Describes a source of a public COSE key in CBOR form. The nested defaults class supplies two
 * derived views as static helpers: one decodes the CBOR to a KeyLocation through CoseKeyCodec, the
 * other returns its encoded bytes. PublicDataSourceImpl stores one CoseKeyCbor and routes getKey
 * and getBytes through those helpers. Its equality and hashing are based on the stored CBOR.
 */
package deviceauth;

import cose.KeyLocation;
import cose.CoseKeyCbor;
import cose.CoseKeyCodec;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PublicDataSource {
    abstract class PublicDataSourceDefaults {

        @NotNull
        public static KeyLocation getDataKey(PublicDataSource source) {
            // Decodes again on every call; no result is kept.
            return CoseKeyCodec.INSTANCE.decodeCoseKey(source.getData());
        }

        @NotNull
        public static byte[] getDataBytes(PublicDataSource source) {
            // Encodes the key's inner CBOR value each time it is called.
            return source.getData().getValue().getEncoded();
        }
    }

    @NotNull
    CoseKeyCbor getData();

    final class PublicDataSourceImpl implements PublicDataSource {
        @NotNull
        private final CoseKeyCbor data;

        public PublicDataSourceImpl(@NotNull CoseKeyCbor data) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.data = data;
        }

        @NotNull
        public KeyLocation getKey() {
            // The helpers need only getData, so any implementer can reuse them in the same way.
            return PublicDataSourceDefaults.getDataKey(this);
        }

        @NotNull
        public byte[] getBytes() {
            return PublicDataSourceDefaults.getDataBytes(this);
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PublicDataSourceImpl)) {
                return false;
            }

            PublicDataSourceImpl it = (PublicDataSourceImpl) other;
            if (!Intrinsics.areEqual(this.data, it.data)) {
                return false;
            }

            return true;
        }

        @Override
        @NotNull
        public CoseKeyCbor getData() {
            return this.data;
        }

        public int hashCode() {
            return this.data.hashCode();
        }

        @NotNull
        public String toString() {
            return "Public(data=" + this.data + ")";
        }
    }
}
