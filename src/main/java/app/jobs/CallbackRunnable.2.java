/*
 * Runs one of six deferred calls chosen by kind, casting target to the type that branch needs
 * before passing it on. Both values are fixed at construction, so a mismatched pair fails with
 * ClassCastException only when run executes. A kind outside 0 to 5 makes run return without doing
 * anything.
 */
package app.jobs;

import F7.l_2;

import com.yandex.mobile.ads.impl.kf1;
import com.yandex.mobile.ads.impl.pl1;
import com.yandex.mobile.ads.impl.qt0;
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

import java.util.HashSet;
import java.util.Set;

public final class CallbackRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public CallbackRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = target;
        switch (this.kind) {
            case 0:
                androidx.work.impl.background.systemalarm.c_2.c((androidx.work.impl.background.systemalarm.c_2) obj);
                return;
            case 1:
                int i = PHSplashActivity.f;
                PHSplashActivity pHSplashActivity = (PHSplashActivity) obj;
                l_2.f(pHSplashActivity, "this$0");
                pHSplashActivity.o();
                return;
            case 2:
                com.yandex.mobile.ads.banner.d_2.e((com.yandex.mobile.ads.banner.d_2) obj);
                return;
            case 3:
                // The double cast requires target to be a HashSet, not just any Set.
                kf1.d((HashSet) (Set) obj);
                return;
            case 4:
                pl1.b_2.b((pl1) obj);
                return;
            case 5:
                qt0.g((qt0) obj);
                return;
        }
    }
}
