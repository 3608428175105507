/*
 * Background thread that marks MusicActivity as loading and loads songs with loadSongs on Android
 * N and later, or loadSongsLegacy before that. It then posts the result to the UI thread through
 * ListUpdateRunnable with code 1.
 */
package app.handlers;

import android.content.Context;
import android.os.Build;

import fileexplorer.files.filemanager.tool.MusicActivity;

import java.util.ArrayList;

public final class MusicLoadThread extends Thread
{
    public final MusicActivity activity;
    public final Context context;

    public MusicLoadThread(MusicActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run()
    {
        // Set from this worker thread, before loading starts.
        activity.isLoading = true;
        ArrayList arr;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            arr = activity.loadSongs(context);
        else
            arr = activity.loadSongsLegacy(context);
        activity.runOnUiThread(new ListUpdateRunnable(this, 1, arr));
    }

}
