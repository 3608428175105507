package handlers;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.SplashActivity;

import java.io.File;

/**
 * Start-up work of the splash screen (kind 1): empties the recycle bin of entries kept longer than
 * the 31-day retention that the bin's list shows as days left.
 */
public final class BackgroundRunnable implements Runnable {
    public final SplashActivity activity;
    public final int kind;

    public BackgroundRunnable(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind != 1) {
            return;
        }
        long retentionPeriod = 31L * 24 * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        for (FileItem2 item : activity.dataBase.favFileDao().getAll()) {
            if (item.deleteId != null && now - item.deleteTime > retentionPeriod) {
                File binFolder = new File(RecycleBinState.recycleBinDir + item.deleteId);
                if (binFolder.exists()) {
                    activity.deleteFileTreeRecursive(binFolder);
                }
                activity.dataBase.favFileDao().delete(item);
            }
        }
    }
}
