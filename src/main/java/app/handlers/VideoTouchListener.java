/*
 * Touch listener that reads the event's action and returns false, so the touch is not consumed and
 * normal handling continues.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;

public final class VideoTouchListener implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        event.getAction();
        return false;
    }
}
