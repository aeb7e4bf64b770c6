/*
 * Serves one descriptor of a characteristic and receives its events from the owning
 * CharacteristicController. Read and write events are acted on only when the descriptor UUID
 * matches and the owning characteristic's instance id equals expectedProperty. Reads return chunks
 * of the value held in a LatestValueFlow. Plain writes replace that value, and prepared writes
 * build up in cachedValue until handleReliableWrite commits or discards them.
 */
package ble;

import app.bluetooth.gatt.GattStatus;
import app.bluetooth.mock.GattDescriptor;
import app.bluetooth.server.GattServerApi;
import app.bluetooth.server.ServerEvent;
import app.flow.LatestValueFlow;
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;
import app.verifier.connection.ConnectionStateHolder;

import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class DescriptorController {
    /**
     * Buffered bytes of prepared writes; each execute-write event resets it.
     */
    private BleValue cachedValue;

    private final GattServerApi server;
    private final GattDescriptor descriptor;
    /**
     * Instance id of the owning characteristic, used by invokeIfMatching.
     */
    private final int expectedProperty;
    private final ConnectionStateHolder connectionProvider;
    private final UUID uuid;
    private final LatestValueFlow valueState;
    private final dc.u_2 valueFlow;

    public DescriptorController(GattServerApi server, int expectedProperty, GattDescriptor descriptor, ConnectionStateHolder connectionProvider) {
        Intrinsics.checkNotNullParameter(server, "server");
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        Intrinsics.checkNotNullParameter(connectionProvider, "connectionProvider");
        this.server = server;
        this.expectedProperty = expectedProperty;
        this.descriptor = descriptor;
        this.connectionProvider = connectionProvider;
        this.uuid = descriptor.getUuid3();
        this.cachedValue = new BleValue(null, 1, null);
        LatestValueFlow valueHolder = LatestValueFlow.Companion.create(connectionProvider.getLimit());
        // Seeds the holder only when the descriptor's value differs from a default BleValue.
        if (!Intrinsics.areEqual(descriptor.getValue(), new BleValue(null, 1, null))) {
            valueHolder.trySetValue(descriptor.getValue());
        }
        this.valueState = valueHolder;
        this.valueFlow = dc.g_2.b(this.valueState);
    }

    private static final Unit onDescriptorRead(DescriptorController descriptorController, ServerEvent.DescriptorEvent event) {
        descriptorController.handleReadResponse((ServerEvent.DescriptorRead) event);
        return Unit.INSTANCE;
    }

    private static final Unit onDescriptorWrite(DescriptorController descriptorController, ServerEvent.DescriptorEvent event) {
        descriptorController.handleWriteResponse((ServerEvent.DescriptorWrite) event);
        return Unit.INSTANCE;
    }

    /**
     * Always GATT_SUCCESS; the chunk starts at the request offset and is sized by the connection
     * provider's shared flow value.
     */
    private final void handleReadResponse(ServerEvent.DescriptorRead event) {
        GattStatus success = GattStatus.GATT_SUCCESS;
        int offset = event.getOffset();
        BleValue chunk = this.valueState.getValue().getChunk(offset, ((Number) this.connectionProvider.getSharedFlow().getValue()).intValue());
        this.server.sendResponse(event.getDevice(), event.getRequestId(), success.getCode(), event.getOffset(), chunk);
    }

    /**
     * Prepared writes are appended in arrival order without using the offset, and plain writes
     * replace the value. A response, when needed, echoes the received value.
     */
    private final void handleWriteResponse(ServerEvent.DescriptorWrite event) {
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

    private final void invokeIfMatching(GattDescriptor eventDescriptor, Ob.a_2 action) {
        // The descriptor UUID alone is not unique across characteristics, so the owner's instance
        // id must match as well.
        if (Intrinsics.areEqual(eventDescriptor.getUuid3(), this.descriptor.getUuid3()) && eventDescriptor.getCharacteristic2().getInstanceId() == this.expectedProperty) {
            action.invoke();
        }
    }

    /**
     * Handles DescriptorRead and DescriptorWrite; any other subtype throws
     * NoWhenBranchMatchedException.
     */
    public final void handleEvent(ServerEvent.DescriptorEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event instanceof ServerEvent.DescriptorRead) {
            invokeIfMatching(((ServerEvent.DescriptorRead) event).getDescriptor(), () -> onDescriptorRead(this, event));
        } else {
            if (!(event instanceof ServerEvent.DescriptorWrite)) {
                throw new NoWhenBranchMatchedException();
            }
            invokeIfMatching(((ServerEvent.DescriptorWrite) event).getDescriptor(), () -> onDescriptorWrite(this, event));
        }
    }

    /**
     * Runs for every execute-write the owning characteristic receives, with no identity check. A
     * confirmed execute always sends a GATT_SUCCESS response, even when nothing was buffered here;
     * a cancelled one sends none.
     */
    public final void handleReliableWrite(ServerEvent.ExecuteWrite event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!event.isExecute()) {
            this.cachedValue = new BleValue(null, 1, null);
            return;
        }
        if (this.cachedValue.getSize() != 0) {
            this.valueState.trySetValue(this.cachedValue);
        }
        this.cachedValue = new BleValue(null, 1, null);
        this.server.sendResponse(event.getDevice(), event.getRequestId(), GattStatus.GATT_SUCCESS.getCode(), 0, null);
    }
}
