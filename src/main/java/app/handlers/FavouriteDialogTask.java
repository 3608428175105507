/*
 * Checks free space before a copy. It reads available bytes from removable storage when
 * useInternal is true, or from external storage otherwise. If more than minSpace bytes are free,
 * it starts FavouriteCopyRunnable on a new thread; if not, it shows a no-space dialog whose OK
 * button dismisses it. In both cases it then clears activity.isActionRunning.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.R;

public final class FavouriteDialogTask implements Runnable
{
    public final FavouriteActivity activity;
    public final boolean useInternal;
    public final double minSpace;
    public final Intent intent;

    public FavouriteDialogTask(FavouriteActivity activity, boolean useInternal,
                               double minSpace, Intent intent)
    {
        this.activity = activity;
        this.useInternal = useInternal;
        this.minSpace = minSpace;
        this.intent = intent;
    }

    public void run()
    {
        long available = useInternal
                ? StorageUtils.getRemovableAvailableBytes(activity)
                : StorageUtils.getExternalAvailableBytes();
        // minSpace is truncated to long before the comparison, so 1024.9 compares as 1024; exactly
        // equal space counts as too little.
        if (available > (long) minSpace)
        {
            new Thread(new FavouriteCopyRunnable(activity, intent)).start();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_no_space, null);
            builder.setView(view);
            Button ok = view.findViewById(R.id.ok_but);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            // OK only dismisses; the dismiss listener set next is what reacts on the activity
            // side.
            ok.setOnClickListener(new DialogDismissClickListener(dialog, 0));
            dialog.setOnDismissListener(new ActivityDismissListener(activity, 0));
        }
        // Runs right after the copy thread is started, not when the copy finishes.
        activity.isActionRunning = false;
    }
}
