/*
 * Checks free space before an image action. If the chosen storage has more bytes than the
 * threshold, the action proceeds on a new thread through ActionRunnable variant 6 with the given
 * intent. Otherwise a dialog with one button is shown. Either way, the activity's action lock is
 * released at the end.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.ImageActivity;

public final class ImageSizeCheckTask implements Runnable {
    public final ImageActivity activity;
    public final boolean externalStorage;
    public final double threshold;
    public final Intent intent;

    public ImageSizeCheckTask(ImageActivity activity, boolean externalStorage, double threshold, Intent intent) {
        this.activity = activity;
        this.externalStorage = externalStorage;
        this.threshold = threshold;
        this.intent = intent;
    }

    @Override
    public final void run() {
        int k = ImageActivity.DEFAULT_INDEX;
        ImageActivity activity = this.activity;
        activity.getClass();
        // When externalStorage is true the removable volume is read, which needs the activity;
        // when false the external volume is read.
        long availableBytes = externalStorage ? StorageUtils.getRemovableAvailableBytes(activity)
                : StorageUtils.getExternalAvailableBytes();
        // threshold is truncated to long and the test is strict. With a threshold of 5000.7 the
        // limit is 5000, and exactly 5000 free bytes shows the dialog.
        if (availableBytes > (long) threshold) {
            new Thread(new ActionRunnable(activity, 6, intent)).start();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(2131558503, null);
            dialogBuilder.setView(dialogView);
            Button okButton = (Button) dialogView.findViewById(2131362562);
            AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            // The button only dismisses the dialog. The dismiss listener registered next then
            // hands the close to the activity with variant 1.
            okButton.setOnClickListener(new DialogDismissClickListener(dialog, 1));
            dialog.setOnDismissListener(new ActivityDismissListener(activity, 1));
        }
        activity.isActionLocked = false;
    }
}
