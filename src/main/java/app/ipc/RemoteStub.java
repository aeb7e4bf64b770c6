/*
 * Server side of a Binder interface. It registers itself under the descriptor and routes incoming
 * transactions to onCustomTransact, which subclasses override. By default onCustomTransact returns
 * false, which reports the code as unhandled.
 */
package app.ipc;

import android.os.RemoteException;

public abstract class RemoteStub extends android.os.Binder implements android.os.IInterface {
    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override // android.os.IInterface
    public final android.os.IBinder asBinder() {
        return this;
    }

    protected boolean onCustomTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) {
        return false;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
        // Codes past the user call range are offered to the system handling first
        if (code > 16777215) {
            // If the system handling declines such a code, the code still falls through to
            // onCustomTransact.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // User call codes must carry the matching interface token, or enforceInterface throws
            // before any subclass code runs.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onCustomTransact(code, data, reply, flags);
    }
}
