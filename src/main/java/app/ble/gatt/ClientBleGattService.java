/*
 * Wraps one GattService for client use. The constructor turns each of the service's
 * characteristics into a ClientBleGattCharacteristic that shares the same gatt client, mutex and
 * connection holder, and keeps them in a list built once. Lookups search that list by UUID and an
 * optional instance id. Characteristic events are sent to every wrapper. Equality and hashing
 * depend only on the four constructor arguments.
 */
package app.ble.gatt;

import Bb.CollectionsKt;

import wellevia.WelleVia;

import gattclient.GattClient;
import gattclient.GattClientEvent;

import Pb.Intrinsics;

import app.bluetooth.mock.GattCharacteristic;
import app.bluetooth.mock.GattService;

import app.verifier.connection.ConnectionStateHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class ClientBleGattService {
    /**
     * Built once in the constructor, in the service's characteristic order. findCharacteristic
     * returns the first match in this order, so repeated lookups yield the same wrapper objects.
     */
    private final List characteristics;
    private final GattClient gatt;
    private final ConnectionStateHolder connectionProvider;
    private final WelleVia mutex;
    private final GattService service;
    private final UUID serviceUuid;

    public ClientBleGattService(GattClient gatt, GattService service, WelleVia mutex, ConnectionStateHolder connectionProvider) {
        Intrinsics.g(gatt, "gatt");
        Intrinsics.g(service, "service");
        Intrinsics.g(mutex, "mutex");
        Intrinsics.g(connectionProvider, "connectionProvider");
        this.gatt = gatt;
        this.service = service;
        this.mutex = mutex;
        this.connectionProvider = connectionProvider;
        // Cached at construction so ClientBleGattServices.findService can compare it directly.
        this.serviceUuid = service.getUuid4();
        Iterable characteristics = service.getCharacteristics2();
        ArrayList arrayList = new ArrayList(CollectionsKt.u(characteristics, 10));
        Iterator it = characteristics.iterator();
        while (it.hasNext()) {
            arrayList.add(new ClientBleGattCharacteristic(gatt, (GattCharacteristic) it.next(), mutex, connectionProvider));
        }
        this.characteristics = arrayList;
    }

    /**
     * Default-argument bridge: bit 2 of mask marks instanceId as omitted, so it becomes null and
     * the search matches on UUID alone. For example, mask 2 ignores any passed id and mask 0 keeps
     * it. marker is not used.
     */
    public static ClientBleGattCharacteristic findCharacteristic$default(ClientBleGattService service, UUID uuid, Integer instanceId, int mask, Object marker) {
        if ((mask & 2) != 0) {
            instanceId = null;
        }
        return service.findCharacteristic(uuid, instanceId);
    }

    public final ClientBleGattCharacteristic findCharacteristic(UUID uuid, Integer instanceId) {
        Object next;
        Intrinsics.g(uuid, "uuid");
        Iterator it = this.characteristics.iterator();
        while (true) {
            next = null;
            if (!it.hasNext()) {
                break;
            }
            Object candidate = it.next();
            ClientBleGattCharacteristic clientBleGattCharacteristic = (ClientBleGattCharacteristic) candidate;
            // A null instanceId accepts any instance; otherwise the wrapper's int id must equal
            // the unboxed value. So if two characteristics share a UUID, passing null picks the
            // first one listed.
            if (Intrinsics.b(clientBleGattCharacteristic.getUuid(), uuid) && (instanceId == null || clientBleGattCharacteristic.getInstanceId() == instanceId.intValue())) {
                next = candidate;
                break;
            }
        }
        // Stays null when no wrapper matches, so callers get null rather than an exception.
        return (ClientBleGattCharacteristic) next;
    }

    public final UUID getServiceUuid() {
        return this.serviceUuid;
    }

    /**
     * The same event goes to every characteristic; this method does no filtering itself.
     */
    public final void dispatchEvent(GattClientEvent.CharacteristicEvent event) {
        Intrinsics.g(event, "event");
        Iterator it = this.characteristics.iterator();
        while (it.hasNext()) {
            ((ClientBleGattCharacteristic) it.next()).onEvent(event);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClientBleGattService)) {
            return false;
        }
        ClientBleGattService clientBleGattService = (ClientBleGattService) other;
        // The derived characteristics list and serviceUuid are not compared, since both follow
        // from these inputs.
        if (!Intrinsics.b(this.gatt, clientBleGattService.gatt) || !Intrinsics.b(this.service, clientBleGattService.service) || !Intrinsics.b(this.mutex, clientBleGattService.mutex) || !Intrinsics.b(this.connectionProvider, clientBleGattService.connectionProvider)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (((((this.gatt.hashCode() * 31) + this.service.hashCode()) * 31) + this.mutex.hashCode()) * 31) + this.connectionProvider.hashCode();
    }

    @Override
    public String toString() {
        GattClient gattClient = this.gatt;
        GattService gattService = this.service;
        WelleVia welleVia = this.mutex;
        ConnectionStateHolder connectionStateHolder = this.connectionProvider;
        return "ClientBleGattService(gatt=" + gattClient + ", service=" + gattService + ", mutex=" + welleVia + ", connectionProvider=" + connectionStateHolder + ")";
    }
}
