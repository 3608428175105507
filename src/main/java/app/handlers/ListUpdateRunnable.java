package app.handlers;

import java.util.ArrayList;

/**
 * Shows a loaded list on the UI thread. Kind 1: the songs MusicLoadThread found.
 */
public final class ListUpdateRunnable implements Runnable {
    private final Object target;
    private final int kind;
    private final Object arg;

    public ListUpdateRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                MusicLoadThread loader = (MusicLoadThread) target;
                loader.activity.showSongs((ArrayList) arg);
                return;
            }
            case 2:
                // Recent popup, favourite item: add or remove the selection (arg is the item).
                new RecentFavouriteTask((fileexplorer.files.filemanager.tool.RecentActivity) target, (android.view.MenuItem) arg).run();
                return;
            default:
                return;
        }
    }
}
