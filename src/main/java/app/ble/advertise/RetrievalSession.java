/*
 * Abstract SessionRetriever built from a Params bundle: only the device retrieval params reach the
 * superclass, while the service UUID stays in Params. Connector declares a suspend-style connect
 * that takes Params, and Params is a value class whose equality, hash and text cover both fields.
 */
package app.ble.advertise;

import Eb.Continuation;

import Pb.Intrinsics;

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.crypto.SessionCipherException;

import java.util.UUID;

import mdoc.session.SessionRetriever;

public abstract class RetrievalSession extends SessionRetriever {

	public RetrievalSession(final Params params, final Dependencies dependencies) throws SessionCipherException {
		// The superclass call must come first, so a null params throws a NullPointerException from
		// the getter before the explicit check below, and dependencies is passed to the superclass
		// before it is checked.
		super(params.getDeviceRetrievalParams(), dependencies);
		Intrinsics.checkNotNullParameter(params, "params");
		Intrinsics.checkNotNullParameter(dependencies, "dependencies");
	}

	public interface Connector {

		Object connect(Params params, Continuation continuation) throws SessionCipherException;
	}

	public static final class Params {
		private final SessionRetriever.DeviceRetrievalParams deviceRetrievalParams;
		/**
		 * Not passed to the superclass; it is read only through getServiceUuid.
		 */
		private final UUID serviceUuid;

		public Params(final SessionRetriever.DeviceRetrievalParams deviceRetrievalParams, final UUID serviceUuid) {
			Intrinsics.checkNotNullParameter(deviceRetrievalParams, "deviceRetrievalParams");
			Intrinsics.checkNotNullParameter(serviceUuid, "serviceUuid");
			this.deviceRetrievalParams = deviceRetrievalParams;
			this.serviceUuid = serviceUuid;
		}

		public final SessionRetriever.DeviceRetrievalParams getDeviceRetrievalParams() {
			return this.deviceRetrievalParams;
		}

		public final UUID getServiceUuid() {
			return this.serviceUuid;
		}

		@Override
		public boolean equals(final Object other) {
			if (this == other) return true;
			if (!(other instanceof Params)) return false;
			if (!Intrinsics.areEqual(this.deviceRetrievalParams, ((Params)other).deviceRetrievalParams)) return false;
			return Intrinsics.areEqual(this.serviceUuid, ((Params)other).serviceUuid);
		}

		@Override
		public int hashCode() {
			// For example, a retrieval-params hash of 2 and a UUID hash of 5 give 2*31 + 5 = 67.
			return (this.deviceRetrievalParams.hashCode() * 31 + this.serviceUuid.hashCode());
		}

		@Override
		public String toString() {
			return "Params(deviceRetrievalParams=" + this.deviceRetrievalParams + ", serviceUuid=" + this.serviceUuid + ")";
		}
	}
}
