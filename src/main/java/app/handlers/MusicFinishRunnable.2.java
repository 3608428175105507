/*
 * Passes the target and the success flag to a static method of the target's class. The switch has
 * only a default branch, so every type runs that same call.
 */
package app.handlers;

import com.yandex.mobile.ads.impl.ac;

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
            default:
                ac.a_2.g((ac.a_2) target, success);
                break;
        }
    }
}
