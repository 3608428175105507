/*
 * Reloads the image list on the ImageActivity and then releases its action lock. The third
 * loadItems argument is true only for mode 1, so mode 0 or 2 passes false.
 */
package app.handlers;

import fileexplorer.files.filemanager.tool.ImageActivity;

public final class ImageLoadTask implements Runnable {
    public final ImageActivity activity;
    public final int mode;
    public final boolean flag;

    public ImageLoadTask(ImageActivity activity, int mode, boolean flag) {
        this.activity = activity;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int k = ImageActivity.DEFAULT_INDEX;
        ImageActivity activity = this.activity;
        int mode = this.mode;
        boolean flag = this.flag;
        if (mode == 1) {
            activity.loadItems(mode, flag, true);
        } else {
            activity.loadItems(mode, flag, false);
        }
        // The lock is cleared only after loadItems returns, so it covers the whole load.
        activity.isActionLocked = false;
    }
}
