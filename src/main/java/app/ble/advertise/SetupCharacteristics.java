/*
 * Immutable holder for the GATT server parts of one setup: a state characteristic, a
 * server-to-client characteristic, and the message adapters for each direction. All four must be
 * non-null, and together they define equality, hashing and the text form.
 */
package app.ble.advertise;

import kotlin.jvm.internal.Intrinsics;

import app.ble.ident.MessageAdapter;

import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattCharacteristic;

final class SetupCharacteristics {

	/**
	 * There is no client-to-server characteristic field; that direction is represented only by
	 * client2ServerMessageAdapter.
	 */
	private final ServerBleGattCharacteristic state;
	private final ServerBleGattCharacteristic server2Client;
	private final MessageAdapter server2ClientMessageAdapter;
	private final MessageAdapter client2ServerMessageAdapter;

	public SetupCharacteristics(
			ServerBleGattCharacteristic state,
			ServerBleGattCharacteristic server2Client,
			MessageAdapter server2ClientMessageAdapter,
			MessageAdapter client2ServerMessageAdapter) {
		super();
		Intrinsics.checkNotNullParameter(state, "state");
		Intrinsics.checkNotNullParameter(server2Client, "server2Client");
		Intrinsics.checkNotNullParameter(server2ClientMessageAdapter, "server2ClientMessageAdapter");
		Intrinsics.checkNotNullParameter(client2ServerMessageAdapter, "client2ServerMessageAdapter");
		this.state = state;
		this.server2Client = server2Client;
		this.server2ClientMessageAdapter = server2ClientMessageAdapter;
		this.client2ServerMessageAdapter = client2ServerMessageAdapter;
	}

	public final MessageAdapter getClient2ServerMessageAdapter() {
		return client2ServerMessageAdapter;
	}

	public final ServerBleGattCharacteristic getServer2Client() {
		return server2Client;
	}

	public final MessageAdapter getServer2ClientMessageAdapter() {
		return server2ClientMessageAdapter;
	}

	public final ServerBleGattCharacteristic getState() {
		return state;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof SetupCharacteristics)) return false;
		// Equality relies on the characteristics' and adapters' own equals; if those compare by
		// identity, two holders match only when they share the same instances.
		if (!Intrinsics.areEqual(state, ((SetupCharacteristics) other).state)) return false;
		if (!Intrinsics.areEqual(server2Client, ((SetupCharacteristics) other).server2Client)) return false;
		if (!Intrinsics.areEqual(server2ClientMessageAdapter, ((SetupCharacteristics) other).server2ClientMessageAdapter))
			return false;
		return Intrinsics.areEqual(client2ServerMessageAdapter, ((SetupCharacteristics) other).client2ServerMessageAdapter);
	}

	@Override
	public int hashCode() {
		// Folds the four hashes with the multiplier 31 in field order and wraps on overflow:
		// hashes 1, 2, 3 and 4 give ((1*31 + 2)*31 + 3)*31 + 4 = 31810.
		return (((state.hashCode() * 31 + server2Client.hashCode()) * 31 + server2ClientMessageAdapter.hashCode()) * 31 +
				client2ServerMessageAdapter.hashCode());
	}

	@Override
	public String toString() {
		// Each part is rendered with its own toString, in constructor order.
		return ("SetupCharacteristics(state=" +
				state +
				", server2Client=" +
				server2Client +
				", server2ClientMessageAdapter=" +
				server2ClientMessageAdapter +
				", client2ServerMessageAdapter=" +
				client2ServerMessageAdapter +
				")");
	}
}
