/*
 * Refreshes the host's lazily obtained settings object whenever the reported state is false; a
 * true state causes no refresh.
 */
package app.storage;

public final class ToggleListener implements AppHost.StateListener {
    public final AppHost host;

    public ToggleListener(AppHost host) {
        this.host = host;
    }

    @Override
    public final void onStateChanged(boolean darkModeEnabled) {
        AppHost host = this.host;
        if (!darkModeEnabled) {
            host.settingsLazy.get().refresh();
        } else {
            host.getClass();
        }
    }
}
