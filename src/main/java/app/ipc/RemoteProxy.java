/*
 * Client side of a Binder interface. A subclass gets a request parcel stamped with the descriptor
 * from newRequestParcel, writes its arguments, and then passes the parcel to transactParcel, which
 * returns the reply to read.
 */
package app.ipc;

import android.os.RemoteException;

public abstract class RemoteProxy implements android.os.IInterface {
    private final android.os.IBinder binder;
    private final String descriptor;

    protected RemoteProxy(android.os.IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override // android.os.IInterface
    public final android.os.IBinder asBinder() {
        return this.binder;
    }

    protected final android.os.Parcel transactParcel(int code, android.os.Parcel data) throws RemoteException {
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            this.binder.transact(code, data, reply, 0);
            // readException rethrows an exception that the remote side wrote into the reply. The
            // request parcel is recycled in every case, so callers must not reuse it. On a
            // RuntimeException the reply is recycled too.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    protected final android.os.Parcel newRequestParcel() {
        android.os.Parcel data = android.os.Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }
}
