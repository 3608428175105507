/*
 * Runs one call chosen by kind, using target as the receiver or first argument and arg as the
 * value passed with it: kind 0 passes a Typeface, kind 2 a String and kind 3 an ImpressionData.
 * Any other kind returns without a call.
 */
package app.tasks2;

import android.graphics.Typeface;

import F.g_2;

import com.yandex.mobile.ads.common.ImpressionData;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * target and arg must have the types the chosen case casts them to, or run throws
     * ClassCastException.
     */
    public DispatchRunnable(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Object obj1 = arg;
        Object obj = target;
        switch (this.kind) {
            case 0:
                ((g_2.e_2) obj).c((Typeface) obj1);
                return;
            case 2:
                com.applovin.exoplayer2.b.g_2.a_2.a((com.applovin.exoplayer2.b.g_2.a_2) obj, (String)obj1);
                return;
            case 3:
                com.yandex.mobile.ads.banner.d_2.b((com.yandex.mobile.ads.banner.d_2) obj, (ImpressionData) obj1);
                return;
        }
    }
}
