/*
 * A concrete proxy that only passes its binder and descriptor on to RemoteProxy.
 */
package credentials;

import android.os.IBinder;

public final class RemoteProxyImpl extends RemoteProxy {
    public RemoteProxyImpl(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
