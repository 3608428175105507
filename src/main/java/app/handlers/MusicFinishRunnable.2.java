package app.handlers;

import com.yandex.mobile.ads.impl.ac;

public final class MusicFinishRunnable implements Runnable
{
    public final int type;
    public final Object target;
    public final boolean success;

    public void run() {
        switch(type)
        {
            default:
                ac.a_2.g((ac.a_2) target, success);
                break;
        }
    }
}
