/*
 * Runs one of two actions picked by kind. Kind 1 tells an ad loader holder's listener that loading
 * failed, passing code 1. Any other kind calls dispatch on an AdEventDispatcher. The target must
 * be the type its branch casts to, or run throws ClassCastException.
 */
package app.handlers;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.hi;

import app.adevents.AdEventDispatcher;
import app.ads.AdLoadListener;
import app.ads.AdLoaderHolder;

public final class ProgressOrAdRunnable implements Runnable {

    private final int kind;
    private final Object target;

    public ProgressOrAdRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 1:
                AdLoadListener listener = ((AdLoaderHolder) obj).listener;
                // With no listener the failure is dropped.
                if (listener != null) {
                    try {
                        listener.onAdFailedToLoad(1);
                    } catch (RemoteException e) {
                        // A RemoteException is logged and not rethrown.
                        hi.h("Could not notify onAdFailedToLoad event.", e);
                    }
                }
                return;
            // Every kind other than 1 lands here, including 0.
            default:
                AdEventDispatcher ad = (AdEventDispatcher) obj;
                ad.dispatch();
                return;
        }
    }
}
