/*
 * Click handler that builds an Intent for StorageActivity and starts a background thread with
 * SelectedSizeRunnable(false) when flag is set, or ActionRunnable with code 1 otherwise. It then
 * dismisses the activity's chooser dialog if present.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;

public final class ImageStorageClickListener implements View.OnClickListener
{
    public final ImageActivity activity;
    public final boolean flag;

    public ImageStorageClickListener(ImageActivity activity, boolean flag)
    {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onClick(View v)
    {
        call(activity);
    }

    private void call(ImageActivity activity)
    {
        Intent intent = new Intent(activity.getApplicationContext(), StorageActivity.class);
        if (flag)
        {
            // The size path passes false here, where the SD-card listener passes true, and the
            // same thread-then-dismiss order applies.
            new Thread(new SelectedSizeRunnable(activity, false, intent)).start();
        }
        else
        {
            new Thread(new ActionRunnable(activity, 1, intent)).start();
        }
        // Dismissal does not wait for the thread; a null chooserDialog is skipped.
        androidx.appcompat.app.AppCompatDialog alertDialog = activity.chooserDialog;
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }
}
