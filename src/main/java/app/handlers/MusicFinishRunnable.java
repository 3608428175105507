/*
 * Finishes a MusicActivity operation when type is 0. It reloads the grid or list, shows a short
 * toast whose text resource depends on success, and clears isLoading and isProcessing. Any other
 * type does nothing.
 */
package app.handlers;

import android.content.Context;
import android.widget.Toast;


import fileexplorer.files.filemanager.tool.MusicActivity;

public final class MusicFinishRunnable implements Runnable
{
    public final int type;
    public final Object target;
    public final boolean success;

    public MusicFinishRunnable(int type, Object target, boolean success) {
        this.type = type;
        this.target = target;
        this.success = success;
    }

    public void run() {
        switch(type)
        {
            case 0:
                // target must be a MusicActivity.OperationTask; its outer field gives the activity
                // to refresh.
                MusicActivity act = ((MusicActivity.OperationTask) target).outer;
                if (act.adapter.gridMode) {
                    act.loadGrid();
                } else {
                    act.loadList();
                }
                Context context;
                if (success)
                    context = act.getApplicationContext();
                else
                    context = act.getApplicationContext();
                int s = success ? 2131951645 : 2131952210;
                // The duration argument 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(context, act.getString(s), 0).show();
                // Both flags are cleared only after the reload and toast, whatever the outcome.
                act.isLoading = false;
                act.isProcessing = false;
                break;
            default:
                break;
        }
    }
}
