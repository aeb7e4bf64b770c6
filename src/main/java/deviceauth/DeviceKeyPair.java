/*
 * Wraps a P-256 key pair and, on construction, splits it into a PrivateKeyHolder and a DeviceKey
 * for the public half. Only the wrapped P256KeyPair counts for equality, hashing and text, and
 * getKeyPair returns that same object.
 */
package deviceauth;

import app.crypto.P256KeyPair;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.security.PrivateKey;
import java.security.PublicKey;

public final class DeviceKeyPair {
    private final P256KeyPair p256KeyPair;
    private final PrivateKeyHolder privateKey;
    private final DeviceKey publicKey;

    public DeviceKeyPair(@NotNull P256KeyPair p256keyPair) {
        Intrinsics.checkNotNullParameter(p256keyPair, "p256keyPair");
        this.p256KeyPair = p256keyPair;
        // The null checks on both halves make construction fail at once if the underlying KeyPair
        // lacks either key, instead of building a holder around null.
        PrivateKey privateKey = p256keyPair.getKeyPair().getPrivate();
        Intrinsics.checkNotNullExpressionValue(privateKey, "getPrivate(...)");
        this.privateKey = new PrivateKeyHolder(privateKey);
        PublicKey publicKey = p256keyPair.getKeyPair().getPublic();
        Intrinsics.checkNotNullExpressionValue(publicKey, "getPublic(...)");
        this.publicKey = new DeviceKey(publicKey);
    }

    @NotNull
    public final P256KeyPair getKeyPair() {
        return p256KeyPair;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof DeviceKeyPair) {
                DeviceKeyPair it = (DeviceKeyPair)other;
                // Two pairs match only when their P256KeyPair objects compare equal; the derived
                // holders are not compared, since both come from that pair.
                if (Intrinsics.areEqual(this.p256KeyPair, it.p256KeyPair)) {
                    return true;
                }
            }

            return false;
        }
    }

    public int hashCode() {
        return this.p256KeyPair.hashCode();
    }

    @NotNull
    public String toString() {

        return "SDeviceKeyPair(p256keyPair=" + this.p256KeyPair + ")";
    }
}
