/*
 * Builds a new Tracker on each get() from the stored context, the host's persistence key and the
 * InfoSource found in the host's component map under its class.
 */
package app.storage;

import android.content.Context;

import app.tasks.InfoSource;

import deps.MediaScanListener;

import tracking.Tracker;

public final class ContextProvider implements MediaScanListener {
    public final AppHost factory;
    public final Context context;

    public ContextProvider(AppHost factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    @Override
    public final Object get() {
        AppHost factory = this.factory;
        String pushNotificationName = factory.persistenceKey();
        InfoSource source = (InfoSource) factory.components.get(InfoSource.class);
        return new Tracker(this.context, pushNotificationName, source);
    }
}
