/*
 * Mirrors one GATT characteristic for a single client device on the server side and keeps its
 * current value in a LatestValueFlow, which it exposes as valueFlow. handleEvent is the entry
 * point. Reads and writes are handled only when the event's characteristic has this UUID and
 * instance id. Descriptor events go to the DescriptorControllers built from the characteristic's
 * descriptors, and execute-write events go to those controllers first and then to this one.
 * Prepared writes collect in cachedValue until an execute-write commits or discards them.
 * writeValueAndAwait sends a notification or indication and suspends until the next
 * NotificationSent event reaches eventListener.
 */
package ble;

import app.bluetooth.gatt.GattProperty;
import app.bluetooth.gatt.GattStatus;
import app.bluetooth.mock.GattCharacteristic;
import app.bluetooth.mock.GattDescriptor;
import app.bluetooth.server.GattServerApi;
import app.bluetooth.server.ServerEvent;
import app.flow.LatestValueFlow;
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;
import app.verifier.connection.ConnectionStateHolder;
import bluetooth.mock.ClientDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

import no.nordicsemi.android.kotlin.ble.core.errors.GattOperationException;
import no.nordicsemi.android.kotlin.ble.core.errors.MissingPropertyException;

public final class CharacteristicController {
    /**
     * Bytes of prepared writes, appended in arrival order; every execute-write event resets it to
     * a default BleValue, whether it commits or cancels.
     */
    private BleValue cachedValue;
    /**
     * Pending completion for writeValueAndAwait; NotificationSent events that arrive while this is
     * null are dropped.
     */
    private Ob.l_2 eventListener;

    private final GattServerApi server;

    private final ClientDevice device;

    private final GattCharacteristic characteristic;

    private final ConnectionStateHolder connectionProvider;

    private final UUID uuid;

    /**
     * Holds the characteristic's instance id, captured once; each DescriptorController receives it
     * to match its events against the owning characteristic.
     */
    private final int propertyMask;

    /**
     * Current value served to reads and published through valueFlow; direct writes, committed
     * prepared writes and writeValue all update it.
     */
    private final LatestValueFlow valueState;

    private final dc.u_2 valueFlow;

    /**
     * One DescriptorController per descriptor, in the characteristic's descriptor order, built
     * once in the constructor.
     */
    private final List descriptorControllers;

    public CharacteristicController(GattServerApi server, ClientDevice device, GattCharacteristic characteristic, ConnectionStateHolder connectionProvider) {
        Intrinsics.checkNotNullParameter(server, "server");
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        Intrinsics.checkNotNullParameter(connectionProvider, "connectionProvider");
        this.server = server;
        this.device = device;
        this.characteristic = characteristic;
        this.connectionProvider = connectionProvider;
        this.uuid = characteristic.getUuid2();
        this.propertyMask = characteristic.getInstanceId();
        // Starts with no prepared write pending.
        this.cachedValue = new BleValue(null, 1, null);
        LatestValueFlow valueHolder = LatestValueFlow.Companion.create(connectionProvider.getLimit());
        // The holder is seeded only when the characteristic already carries a value other than a
        // default BleValue.
        if (!Intrinsics.areEqual(characteristic.getValue(), new BleValue(null, 1, null))) {
            valueHolder.trySetValue(characteristic.getValue());
        }
        this.valueState = valueHolder;
        this.valueFlow = dc.g_2.b(valueHolder);
        List<GattDescriptor> descriptors2 = characteristic.getDescriptors2();
        // The list is presized to the descriptor count, or to 10 if that count is unknown.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(descriptors2, 10));
        for (GattDescriptor gattDescriptor : descriptors2) {
            arrayList.add(new DescriptorController(server, this.propertyMask, gattDescriptor, connectionProvider));
        }
        this.descriptorControllers = arrayList;
    }

    /**
     * Reads and writes are routed through invokeIfMatching, but NotificationSent is forwarded
     * without an identity check. Any other subtype throws NoWhenBranchMatchedException.
     */
    private final void dispatchEvent(final ServerEvent.CharacteristicEvent event) {
        if (event instanceof ServerEvent.CharacteristicRead) {
            invokeIfMatching(((ServerEvent.CharacteristicRead) event).getCharacteristic(), () -> onCharacteristicRead(this, event));
        } else if (event instanceof ServerEvent.CharacteristicWrite) {
            invokeIfMatching(((ServerEvent.CharacteristicWrite) event).getCharacteristic(), () -> onCharacteristicWrite(this, event));
        } else {
            if (!(event instanceof ServerEvent.NotificationSent)) {
                throw new NoWhenBranchMatchedException();
            }
            forwardConnectionEvent((ServerEvent.NotificationSent) event);
        }
    }

    /**
     * Passes the event to a pending writeValueAndAwait call, if there is one; the listener clears
     * itself when it runs.
     */
    private final void forwardConnectionEvent(ServerEvent.NotificationSent event) {
        Ob.l_2 listener = this.eventListener;
        if (listener != null) {
            listener.h(event);
        }
    }

    /**
     * Always answers GATT_SUCCESS. It sends the chunk of the current value that starts at the
     * requested offset, with its size taken from the current value of the connection provider's
     * shared flow, and echoes the request's offset.
     */
    private final void handleCharacteristicRead(ServerEvent.CharacteristicRead event) {
        GattStatus success = GattStatus.GATT_SUCCESS;
        int offset = event.getOffset();
        BleValue chunk = this.valueState.getValue().getChunk(offset, ((Number) this.connectionProvider.getSharedFlow().getValue()).intValue());
        this.server.sendResponse(event.getDevice(), event.getRequestId(), success.getCode(), event.getOffset(), chunk);
    }

    /**
     * A prepared write only grows cachedValue and ignores the event's offset for placement; for
     * example, cached bytes 01 02 plus incoming 03 become 01 02 03. A plain write replaces the
     * value straight away. If a response is needed, it echoes the received value and offset with
     * GATT_SUCCESS.
     */
    private final void handleCharacteristicWrite(ServerEvent.CharacteristicWrite event) {
        GattStatus success = GattStatus.GATT_SUCCESS;
        if (event.isPreparedWrite()) {
            this.cachedValue = new BleValue(ArraysKt.plus(this.cachedValue.getBytes(), event.getValue().getBytes()));
        } else {
            this.valueState.trySetValue(event.getValue().copy());
        }
        if (event.getResponseNeeded()) {
            this.server.sendResponse(event.getDevice(), event.getRequestId(), success.getCode(), event.getOffset(), event.getValue());
        }
    }

    /**
     * Forwards the event only when the descriptor's owning characteristic has this instance id and
     * UUID; each DescriptorController then does its own UUID match.
     */
    private final void handleDescriptorEvent(ServerEvent.DescriptorEvent event) {
        GattCharacteristic eventCharacteristic = event.getDescriptor().getCharacteristic2();
        if (eventCharacteristic.getInstanceId() != this.characteristic.getInstanceId() || !Intrinsics.areEqual(eventCharacteristic.getUuid2(), this.characteristic.getUuid2())) {
            return;
        }
        Iterator it = this.descriptorControllers.iterator();
        while (it.hasNext()) {
            ((DescriptorController) it.next()).handleEvent(event);
        }
    }

    /**
     * Every descriptor controller sees the execute-write before this characteristic acts on it. A
     * cancelled execute discards the buffered bytes without sending a response. A confirmed
     * execute commits them, clears the buffer and answers with GATT_SUCCESS at offset 0 with no
     * value.
     */
    private final void handleReliableWrite(ServerEvent.ExecuteWrite event) {
        Iterator it = this.descriptorControllers.iterator();
        while (it.hasNext()) {
            ((DescriptorController) it.next()).handleReliableWrite(event);
        }
        if (!event.isExecute()) {
            this.cachedValue = new BleValue(null, 1, null);
            return;
        }
        // A zero-size buffer means no prepared write reached this characteristic, so the current
        // value is kept.
        if (this.cachedValue.getSize() != 0) {
            this.valueState.trySetValue(this.cachedValue);
        }
        this.cachedValue = new BleValue(null, 1, null);
        this.server.sendResponse(event.getDevice(), event.getRequestId(), GattStatus.GATT_SUCCESS.getCode(), 0, null);
    }

    private final void invokeIfMatching(GattCharacteristic eventCharacteristic, Ob.a_2 action) {
        // Both UUID and instance id must match, because a GATT server can host several
        // characteristics that share a UUID.
        if (Intrinsics.areEqual(eventCharacteristic.getUuid2(), this.characteristic.getUuid2()) && eventCharacteristic.getInstanceId() == this.characteristic.getInstanceId()) {
            action.invoke();
        }
    }

    /**
     * Returns the instance id stored at construction.
     */
    public final int getPropertyMask() {
        return this.propertyMask;
    }

    /**
     * Decodes the characteristic's properties bitmask into a GattProperty list; it is recomputed
     * on every call.
     */
    public final List getAvailableProperties() {
        return GattProperty.Companion.fromMask(this.characteristic.getProperties());
    }

    public final UUID getUuid() {
        return this.uuid;
    }

    public final dc.u_2 getValueFlow() {
        return this.valueFlow;
    }

    /**
     * Dispatches the three ServiceEvent subtypes; any other subtype throws
     * NoWhenBranchMatchedException.
     */
    public final void handleEvent(ServerEvent.ServiceEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event instanceof ServerEvent.CharacteristicEvent) {
            dispatchEvent((ServerEvent.CharacteristicEvent) event);
        } else if (event instanceof ServerEvent.DescriptorEvent) {
            handleDescriptorEvent((ServerEvent.DescriptorEvent) event);
        } else {
            if (!(event instanceof ServerEvent.ExecuteWrite)) {
                throw new NoWhenBranchMatchedException();
            }
            handleReliableWrite((ServerEvent.ExecuteWrite) event);
        }
    }

    /**
     * Updates the published value and the backing characteristic without notifying the client.
     */
    public final void writeValue(BleValue value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.valueState.trySetValue(value);
        this.characteristic.setValue(value);
    }

    /**
     * Requires NOTIFY or INDICATE, and otherwise throws MissingPropertyException naming
     * PROPERTY_NOTIFY. The value is stored through writeValue only after a successful
     * NotificationSent, so a failed send leaves the old value in place. A later call replaces a
     * listener that has not yet fired.
     */
    public final Object writeValueAndAwait(final BleValue bleValue, Continuation<? super Unit> continuation) {
        boolean canNotify = getAvailableProperties().contains(GattProperty.PROPERTY_NOTIFY);
        boolean canIndicate = getAvailableProperties().contains(GattProperty.PROPERTY_INDICATE);
        if (!canNotify && !canIndicate) {
            throw new MissingPropertyException(GattProperty.PROPERTY_NOTIFY);
        }
        // Passed as the cause when the notification fails
        final Exception exc = new Exception();
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        final CancellableContinuation cancellableContinuation = cancellableContinuationImpl;
        cancellableContinuationImpl.initCancellability();
        // The listener is installed before the send so that a NotificationSent raised during
        // notifyCharacteristicChanged is not missed.
        this.eventListener = new Ob.l_2() {
            public final void onNotificationSent(ServerEvent.NotificationSent it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Cleared before resuming, so only the first NotificationSent completes this call.
                CharacteristicController.this.eventListener = null;
                if (it.getStatus().isSuccess()) {
                    CharacteristicController.this.writeValue(bleValue);
                    Continuation continuation2 = cancellableContinuation;
                    Ab.m_2.a_2 resultCompanion = Ab.m_2.d;
                    continuation2.resumeWith(Ab.m_2.b(Unit.INSTANCE));
                    return;
                }
                Continuation continuation3 = cancellableContinuation;
                // A failed status resumes the caller with a GattOperationException that carries
                // the status.
                GattOperationException gattOperationException = new GattOperationException(it.getStatus(), exc);
                Ab.m_2.a_2 resultCompanion2 = Ab.m_2.d;
                continuation3.resumeWith(Ab.m_2.b(ResultKt.createFailure(gattOperationException)));
            }

            @Override
            public Object h(Object o) {
                onNotificationSent((ServerEvent.NotificationSent) o);
                return Unit.INSTANCE;
            }
        };
        // canIndicate is passed as the confirm flag, so indication is used whenever the
        // characteristic supports it, even if it also supports notify.
        this.server.notifyCharacteristicChanged(this.device, this.characteristic, canIndicate, bleValue);
        // Returns COROUTINE_SUSPENDED unless the listener has already resumed the continuation
        // during the send.
        Object result = cancellableContinuationImpl.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    /**
     * Adapter that lets dispatchEvent's lambda call the typed read handler.
     */
    private static final Unit onCharacteristicRead(CharacteristicController characteristicController, ServerEvent.CharacteristicEvent event) {
        characteristicController.handleCharacteristicRead((ServerEvent.CharacteristicRead) event);
        return Unit.INSTANCE;
    }

    /**
     * Adapter that lets dispatchEvent's lambda call the typed write handler.
     */
    private static final Unit onCharacteristicWrite(CharacteristicController characteristicController, ServerEvent.CharacteristicEvent event) {
        characteristicController.handleCharacteristicWrite((ServerEvent.CharacteristicWrite) event);
        return Unit.INSTANCE;
    }
}
