/*
 * Service side of a binder interface that checks the interface token on ordinary calls before
 * passing them to handleTransaction.
 */
package credentials;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    public RemoteStub(String str) {
        // Registering itself under the descriptor lets queryLocalInterface return this object to
        // callers in the same process.
        attachInterface(this, str);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions; they are offered to Binder
        // first and passed on only if it does not handle them.
        if (i > 16777215) {
            if (super.onTransact(i, parcel, parcel2, flags)) {
                return true;
            }
        } else {
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(i, parcel, parcel2);
    }

    public boolean handleTransaction(int i, Parcel parcel, Parcel parcel2) throws RemoteException {
        throw null;
    }
}
