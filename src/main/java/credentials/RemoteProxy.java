/*
 * Client side of a binder interface that holds the remote IBinder and sends prepared request
 * parcels to it.
 */
package credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteProxy(IBinder iBinder, String descriptor) {
        this.binder = iBinder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final void transact(Parcel data, int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            // Flags 0 makes the call synchronous, and readException rethrows any exception the
            // remote side wrote into the reply.
            this.binder.transact(i, data, obtain, 0);
            obtain.readException();
        } finally {
            // Both parcels are recycled even on failure, so callers must not touch data after
            // transact.
            data.recycle();
            obtain.recycle();
        }
    }
}
