/*
 * Pairs an RSA public key, held as a SessionKey, with its private key, held as KeyParams, and
 * computes the public key's Base64 text once at construction. It can be built from those two
 * wrappers or from a java.security KeyPair, which is split into the same two wrappers. Both
 * constructors derive the text the same way, so a pair made either way exposes the same string for
 * the same key.
 */
package app.crypto2;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import kotlin.io.encoding.Base64;
import kotlin.jvm.internal.Intrinsics;

public final class RsaKeyPair {
    private final SessionKey publicKey;
    private final KeyParams privateKey;
    private final String publicKeyText;

    public RsaKeyPair(SessionKey publicKey, KeyParams privateKey) {
        Intrinsics.checkNotNullParameter(publicKey, "publicKey");
        Intrinsics.checkNotNullParameter(privateKey, "privateKey");
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        Base64.Default base64 = Base64.Default;
        byte[] encoded = publicKey.getKey().getEncoded();
        Intrinsics.checkNotNullExpressionValue(encoded, "getEncoded(...)");
        // Base64 of the public key's encoded form, kept in a field so getPublicKeyText never
        // encodes again.
        this.publicKeyText = base64.encode(encoded, 0, encoded.length);
    }

    public RsaKeyPair(KeyPair keyPair) {
        Intrinsics.checkNotNullParameter(keyPair, "keyPair");
        PublicKey publicKey = keyPair.getPublic();
        Intrinsics.checkNotNullExpressionValue(publicKey, "getPublic(...)");
        SessionKey rsaPublicKey = new SessionKey(publicKey);
        PrivateKey privateKey = keyPair.getPrivate();
        Intrinsics.checkNotNullExpressionValue(privateKey, "getPrivate(...)");
        this.publicKey = rsaPublicKey;
        this.privateKey = new KeyParams(privateKey);
        Base64.Default base64 = Base64.Default;
        byte[] encoded = rsaPublicKey.getKey().getEncoded();
        Intrinsics.checkNotNullExpressionValue(encoded, "getEncoded(...)");
        this.publicKeyText = base64.encode(encoded, 0, encoded.length);
    }

    public final KeyParams getPrivateKey() {
        return this.privateKey;
    }

    public final String getPublicKeyText() {
        return this.publicKeyText;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RsaKeyPair)) {
            return false;
        }
        RsaKeyPair rsaKeyPair = (RsaKeyPair) other;
        // Only the two keys take part in equality; publicKeyText is derived from publicKey and so
        // adds nothing to the comparison.
        return Intrinsics.areEqual(this.publicKey, rsaKeyPair.publicKey) && Intrinsics.areEqual(this.privateKey, rsaKeyPair.privateKey);
    }

    @Override
    public int hashCode() {
        int result = this.publicKey.hashCode();
        // Combines the two key hashes with the usual multiplier of 31, using the same two fields
        // that equals compares.
        return result * 31 + this.privateKey.hashCode();
    }

    @Override
    public String toString() {
        SessionKey rsaPublicKey = this.publicKey;
        KeyParams keyParams = this.privateKey;
        return "RsaKeyPair(publicKey=" + rsaPublicKey + ", privateKey=" + keyParams + ")";
    }
}
