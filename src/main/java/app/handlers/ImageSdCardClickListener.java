/*
 * Click handler that builds an Intent for SdCardActivity and hands it to a new background thread.
 * That thread runs SelectedSizeRunnable with true when flag is set, otherwise ActionRunnable with
 * code 1. It then dismisses the activity's chooser dialog if one exists.
 */
package app.handlers;

import androidx.appcompat.app.AppCompatDialog;
import android.content.Intent;
import android.view.View;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.SdCardActivity;

public final class ImageSdCardClickListener implements View.OnClickListener
{
    public final ImageActivity activity;
    public final boolean flag;

    public ImageSdCardClickListener(ImageActivity activity, boolean flag)
    {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), SdCardActivity.class);
        if (flag) {
            new Thread(new SelectedSizeRunnable(activity, true, intent)).start();
        }
        else
        {
            new Thread(new ActionRunnable(activity, 1, intent)).start();
        }
        // Dismissal runs right after the thread starts, without waiting for it.
        AppCompatDialog alertDialog = activity.chooserDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
