/*
 * Immutable value holder for three BLE GATT characteristics named state, ident and client2Server.
 * Its equality, hashing and text form are all built from those three.
 */
package app.ble;

import kotlin.jvm.internal.Intrinsics;

import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Package-private, so only code in app.ble can build or read these groups.
 */
final class SetupCharacteristics {

    @NotNull
    private final ClientBleGattCharacteristic state;

    @NotNull
    private final ClientBleGattCharacteristic ident;

    @NotNull
    private final ClientBleGattCharacteristic client2Server;

    /**
     * All three arguments are stored as given. hashCode calls hashCode on each one, so a null
     * passed in from Java throws NullPointerException there.
     */
    public SetupCharacteristics(@NotNull final ClientBleGattCharacteristic state, @NotNull final ClientBleGattCharacteristic ident, @NotNull final ClientBleGattCharacteristic client2Server) {
        this.state = state;
        this.ident = ident;
        this.client2Server = client2Server;
    }

    @NotNull
    public final ClientBleGattCharacteristic getState() {
        return this.state;
    }

    @NotNull
    public final ClientBleGattCharacteristic getIdent() {
        return this.ident;
    }

    @NotNull
    public final ClientBleGattCharacteristic getClient2Server() {
        return this.client2Server;
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        // Identity short-circuit. Otherwise any non-SetupCharacteristics, including null, is
        // unequal, and the three fields are compared in order.
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetupCharacteristics)) {
            return false;
        }
        final SetupCharacteristics that = (SetupCharacteristics) other;
        if (!Intrinsics.areEqual(this.state, that.state)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ident, that.ident)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.client2Server, that.client2Server)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold: if the three hashes were 1, 2 and 3, the result is
        // (1*31+2)*31+3 = 1026.
        return (this.state.hashCode() * 31 + this.ident.hashCode()) * 31 + this.client2Server.hashCode();
    }

    @NotNull
    @Override
    public String toString() {
        return "SetupCharacteristics(state=" + this.state + ", ident=" + this.ident + ", client2Server=" + this.client2Server + ")";
    }
}
