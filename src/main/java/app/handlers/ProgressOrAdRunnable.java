package app.handlers;

import android.os.RemoteException;
import android.widget.TextView;

import com.google.android.gms.internal.ads.hi;

import app.adevents.AdEventDispatcher;
import app.ads.AdLoadListener;
import app.ads.AdLoaderHolder;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;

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
            case 0:
                ImageViewerActivity act = (ImageViewerActivity) obj;
                // Counts one step before showing it. For example, going from 3 to 4 with max 8
                // shows 50.
                act.progressCount = act.progressCount + 1;
                act.progressBar.setProgress(act.progressCount);
                TextView countView = act.progressText;
                StringBuilder indicatorBuilder = new StringBuilder().append(act.progressCount).append("/");
                com.applovin.exoplayer2.C_2.f(act.progressBar, indicatorBuilder, countView);
                androidx.activity.f.g(
                        (int) ((float) act.progressCount / (float) act.progressBar.getMax() * 100.0f), "%",
                        act.percentText);
                return;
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
            default:
                AdEventDispatcher ad = (AdEventDispatcher) obj;
                ad.dispatch();
                return;
        }
    }
}
