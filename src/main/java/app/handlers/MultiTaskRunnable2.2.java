/*
 * Runnable that forwards its target and argument to a static method chosen by kind. Kinds 2 and 3
 * cast the argument to the same type and call i on two different classes. Kind 4 casts it to an
 * AdRequest and calls a on a banner class. Other kinds do nothing.
 */
package app.handlers;

import com.yandex.mobile.ads.common.AdRequest;

public final class MultiTaskRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Parameters come as target, kind, argument, unlike ListUpdateTask's target, payload, kind
     * order.
     */
    public MultiTaskRunnable2(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                com.applovin.exoplayer2.b.g_2.a_2.i((com.applovin.exoplayer2.b.g_2.a_2)target,
                        (com.applovin.exoplayer2.c.e_2)argument);
                return;
            case 3:
                com.applovin.exoplayer2.m.n_2.a_2.i((com.applovin.exoplayer2.m.n_2.a_2)target,
                        (com.applovin.exoplayer2.c.e_2)argument);
                return;
            case 4:
                com.yandex.mobile.ads.banner.g_2.a((com.yandex.mobile.ads.banner.g_2)this.target, (AdRequest)argument);
                return;
        }
    }
}
