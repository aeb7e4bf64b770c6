package app.retrieval;

import kotlin.jvm.internal.Intrinsics;


import app.ble.advertise.BleServerRetrieval;

import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedDeviceResponseStatus;
import cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.UnsupportedSessionDataStatus;
import cz.gov.sellalia.library.reader.transfer.retrieval.DataRetrievalNotSupportedException;

import dc.e_2;

import lorlatro.ConnectionMode;
import lorlatro.LorlaTroCbor;
import lorlatro.LorlaTroModel.Content.DeviceRetrievalMethods;
import lorlatro.LorlaTroModel.Content.Security;
import lorlatro.LorlaTroModel.Content.ServerRetrievalMethods;
import lorlatro.EngagementChannel;
import lorlatro.PeripheralServerMode;

import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;

import mdoc.session.SessionRetriever;

import app.options.ServiceOptions;

/**
 * Provides device engagement and three retrieval entry points. RetrievalDispatcher chooses the
 * transport for a session.
 */
public interface DataRetrieval {

    e_2 getLorlaTro();

    final class RetrievalDispatcher {
        private final BleServerRetrieval.Factory factory;

        public RetrievalDispatcher(BleServerRetrieval.Factory bleServerRetrievalFactory) {
            Intrinsics.checkNotNullParameter(bleServerRetrievalFactory, "bleServerRetrievalFactory");
            this.factory = bleServerRetrievalFactory;
        }

        public final Object retrieve(RetrievalParams params, Eb.e_2 continuation) {
            return selectRetrieval(params, continuation);
        }

        /**
         * Only a BLE method leads to a retrieval. Without one, this always throws
         * IllegalStateException, so callers must check for a supported method earlier.
         */
        private final Object selectRetrieval(RetrievalParams params, Eb.e_2 continuation) {
            DeviceRetrievalMethods deviceRetrievalMethods = params.getDeviceRetrievalMethods();
            ConnectionMode mode;
            if (deviceRetrievalMethods.getBleMethod() != null) {
                mode = deviceRetrievalMethods.getBleMethod();
                if (mode == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                return dispatchMode(mode, params, continuation);
            }
            deviceRetrievalMethods.getNfcMethod();
            deviceRetrievalMethods.getWifiMethod();

            throw new IllegalStateException(
                    "At least one mode has to be provided here. Validation for this condition should have been done before trying to select a data retrieval.".toString());
        }

        /**
         * Only ConnectionMode.V1Mode is handled, and any other subtype throws
         * NoWhenBranchMatchedException.
         */
        private final Object dispatchMode(ConnectionMode mode, RetrievalParams params, Eb.e_2 continuation) {
            if (mode instanceof ConnectionMode.V1Mode) {
                return retrieveFromBle((ConnectionMode.V1Mode) mode, params, continuation);
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Peripheral server mode takes precedence when both modes are set. Central client mode
         * alone throws DataRetrievalNotSupportedException, and having neither mode throws
         * IllegalStateException.
         */
        private final Object retrieveFromBle(ConnectionMode.V1Mode mode, RetrievalParams params, Eb.e_2 continuation) {
            try {
                if (mode.getPeripheralServerMode() != null) {
                    Security security = params.getSecurity();
                    LorlaTroCbor lorlaTro = params.getLorlaTro();
                    EngagementChannel handover = params.getHandover();
                    SessionRetriever.Params retrieverParams = new SessionRetriever.Params(security, lorlaTro, handover);
                    PeripheralServerMode midParams = mode.getPeripheralServerMode();
                    UUID leUuid;
                    if (midParams == null) {
                        String s = "Required value was null.".toString();

                        throw new IllegalArgumentException(s);
                    }
                    leUuid = midParams.getUuid();
                    // The session combines the peripheral server UUID with the security,
                    // engagement and handover taken from params.
                    BleServerRetrieval.Params sessionParams = new BleServerRetrieval.Params(retrieverParams, leUuid);
                    Object o = this.factory.create(sessionParams, continuation);
                    // Fb.b_2.f() is passed through as it is, and any other result is cast to
                    // SessionRetriever, so a value of another type fails with ClassCastException.
                    return (o == Fb.b_2.f()) ? o : (SessionRetriever) o;
                } else if (mode.getCentralClientMode() != null) {
                    throw new DataRetrievalNotSupportedException("BLE central client mode is not supported on reader side yet");
                } else {
                    throw new IllegalStateException(
                            "At least one mode has to be provided here. Validation for this condition should have been done before trying to select a data retrieval.".toString());
                }
            } catch (Throwable thrown) {
                // Every throwable, including the exceptions thrown above, leaves the method
                // unwrapped and keeps its original type.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Value holder for one retrieval. serverRetrievalMethods is treated as null in equals,
         * hashCode and toString.
         */
        public static final class RetrievalParams {
            private final Security security;
            private final DeviceRetrievalMethods deviceRetrievalMethods;
            private final LorlaTroCbor lorlaTro;
            private final EngagementChannel handover;

            // serverRetrievalMethods is accepted but not retained.
            public RetrievalParams(Security security, DeviceRetrievalMethods deviceRetrievalMethods,
                                   ServerRetrievalMethods serverRetrievalMethods,
                                   LorlaTroCbor lorlaTro, EngagementChannel handover) {
                super();
                Intrinsics.checkNotNullParameter(security, "security");
                Intrinsics.checkNotNullParameter(deviceRetrievalMethods, "deviceRetrievalMethods");
                Intrinsics.checkNotNullParameter(lorlaTro, "lorlaTro");
                Intrinsics.checkNotNullParameter(handover, "handover");
                this.security = security;
                this.deviceRetrievalMethods = deviceRetrievalMethods;
                this.lorlaTro = lorlaTro;
                this.handover = handover;
            }

            public final LorlaTroCbor getLorlaTro() {
                return this.lorlaTro;
            }

            public final DeviceRetrievalMethods getDeviceRetrievalMethods() {
                return this.deviceRetrievalMethods;
            }

            public final EngagementChannel getHandover() {
                return this.handover;
            }

            public final Security getSecurity() {
                return this.security;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                } else if (!(other instanceof RetrievalParams)) {
                    return false;
                } else {
                    RetrievalParams that = (RetrievalParams) other;
                    if (!Intrinsics.areEqual(this.security, that.security)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.deviceRetrievalMethods, that.deviceRetrievalMethods)) {
                        return false;
                    } else if (!Intrinsics.areEqual((Object) null, (Object) null)) {
                        return false;
                    } else if (!Intrinsics.areEqual(this.lorlaTro, that.lorlaTro)) {
                        return false;
                    } else {
                        return Intrinsics.areEqual(this.handover, that.handover);
                    }
                }
            }

            // The absent serverRetrievalMethods hashes to 0, hence the 31 * 31 step.
            @Override
            public int hashCode() {
                // Worked example: if every field hashes to 1, the result is ((1*31+1)*961+1)*31+1
                // = 953344. Larger hashes wrap silently on int overflow.
                return ((this.security.hashCode() * 31 + this.deviceRetrievalMethods.hashCode()) * 961
                        + this.lorlaTro.hashCode()) * 31 + this.handover.hashCode();
            }

            @Override
            public String toString() {
                return "Params(security=" + this.security + ", deviceRetrievalMethods=" + this.deviceRetrievalMethods
                        + ", serverRetrievalMethods=" + null + ", lorlaTro="
                        + this.lorlaTro + ", handover=" + this.handover + ")";
            }
        }
    }

    /**
     * Declares the two status exceptions used when a device response or session data carries an
     * unsupported status.
     */
    Object retrieve(Eb.e_2 continuation) throws UnsupportedDeviceResponseStatus, UnsupportedSessionDataStatus;

    Object retrieveWithRequest(ServiceOptions options, Eb.e_2 continuation);

    Object retrieveDeviceData(Eb.e_2 continuation);
}
