package app.jobs;

import F7.l_2;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.yandex.mobile.ads.impl.kf1;
import com.yandex.mobile.ads.impl.pl1;
import com.yandex.mobile.ads.impl.qt0;
import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

import app.actions.StorageBrowserFragment;

import fileexplorer.files.filemanager.tool.R;

import java.util.HashSet;
import java.util.Set;

// Runs one of several callbacks, chosen by kind, on the target.
public final class CallbackRunnable implements Runnable {

    /**
     * kind picks the branch. Any value above 5 reaches the toast branch, which needs a
     * StorageBrowserFragment target.
     */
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
                // target must be a HashSet; the cast through Set only narrows the static type.
                kf1.d((HashSet) (Set) obj);
                return;
            case 4:
                pl1.b_2.b((pl1) obj);
                return;
            case 5:
                qt0.g((qt0) obj);
                return;
            default:
                Fragment storageBrowserFragment = (StorageBrowserFragment) obj;
                // The toast uses the application context from h(). If h() returns null, this line
                // throws.
                Toast.makeText(storageBrowserFragment.h().getApplicationContext(), storageBrowserFragment.o(R.string.some_items_are_not_copied), Toast.LENGTH_SHORT).show();
        }
    }
}
