/*
 * Touch listener that reads the event's action and returns false, leaving the touch unconsumed for
 * the view's normal handling.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;

public final class VideoTouchNoop implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        event.getAction();
        return false;
    }
}
