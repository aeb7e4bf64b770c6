/*
 * Holds the client-side wrappers for every given GattService. The constructor wraps each entry of
 * the list in a ClientBleGattService and passes the same gatt, mutex and connection holder down,
 * so the whole tree shares them. findService picks a wrapper by service UUID. dispatchEvent fans a
 * characteristic event out through every service to every characteristic. Equality and hashing use
 * the four constructor arguments, including the raw service list.
 */
package app.ble.gatt;

import Bb.CollectionsKt;

import wellevia.WelleVia;

import gattclient.GattClient;
import gattclient.GattClientEvent;

import Pb.Intrinsics;

import app.bluetooth.mock.GattService;

import app.verifier.connection.ConnectionStateHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class ClientBleGattServices {
    private final List androidGattServices;
    /**
     * One wrapper per input service, in input order, built once; getClients hands out this same
     * list.
     */
    private final List clients;
    private final GattClient gatt;
    private final ConnectionStateHolder connectionProvider;
    private final WelleVia mutex;

    public ClientBleGattServices(GattClient gatt, List androidGattServices, WelleVia mutex, ConnectionStateHolder connectionProvider) {
        Intrinsics.g(gatt, "gatt");
        Intrinsics.g(androidGattServices, "androidGattServices");
        Intrinsics.g(mutex, "mutex");
        Intrinsics.g(connectionProvider, "connectionProvider");
        this.gatt = gatt;
        this.androidGattServices = androidGattServices;
        this.mutex = mutex;
        this.connectionProvider = connectionProvider;
        Iterable iterable = androidGattServices;
        ArrayList arrayList = new ArrayList(CollectionsKt.u(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(new ClientBleGattService(gatt, (GattService) it.next(), mutex, connectionProvider));
        }
        this.clients = arrayList;
    }

    /**
     * Returns the first wrapper whose cached UUID equals uuid, or null if none does. If two
     * services share a UUID, the later one is never found here.
     */
    public final ClientBleGattService findService(UUID uuid) {
        Object next;
        Intrinsics.g(uuid, "uuid");
        Iterator it = this.clients.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (Intrinsics.b(((ClientBleGattService) next).getServiceUuid(), uuid)) {
                break;
            }
        }
        return (ClientBleGattService) next;
    }

    public final List getClients() {
        return this.clients;
    }

    /**
     * Each service forwards the event to all its characteristics, so one call reaches every
     * characteristic of every service.
     */
    public final void dispatchEvent(GattClientEvent.CharacteristicEvent event) {
        Intrinsics.g(event, "event");
        Iterator it = this.clients.iterator();
        while (it.hasNext()) {
            ((ClientBleGattService) it.next()).dispatchEvent(event);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClientBleGattServices)) {
            return false;
        }
        ClientBleGattServices clientBleGattServices = (ClientBleGattServices) other;
        // Compares androidGattServices rather than clients, since clients is derived from it.
        if (!Intrinsics.b(this.gatt, clientBleGattServices.gatt) || !Intrinsics.b(this.androidGattServices, clientBleGattServices.androidGattServices) || !Intrinsics.b(this.mutex, clientBleGattServices.mutex) || !Intrinsics.b(this.connectionProvider, clientBleGattServices.connectionProvider)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (((((this.gatt.hashCode() * 31) + this.androidGattServices.hashCode()) * 31) + this.mutex.hashCode()) * 31) + this.connectionProvider.hashCode();
    }

    @Override
    public String toString() {
        GattClient gattClient = this.gatt;
        List list = this.androidGattServices;
        WelleVia welleVia = this.mutex;
        ConnectionStateHolder connectionStateHolder = this.connectionProvider;
        return "ClientBleGattServices(gatt=" + gattClient + ", androidGattServices=" + list + ", mutex=" + welleVia + ", connectionProvider=" + connectionStateHolder + ")";
    }
}
