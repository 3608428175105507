/*
 * Watches touches on a music player view without acting on them. Returning false leaves every
 * event unconsumed for the view's normal handling.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;

import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

public final class MusicPlayerSecondTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int k = MusicPlayerActivity.DEFAULT_VALUE;
        event.getAction();
        return false;
    }
}
