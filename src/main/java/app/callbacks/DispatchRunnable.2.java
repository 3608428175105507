/*
 * Dispatches on kind to one of several unrelated steps, casting target and argument to the types
 * that case needs. Kind 0 completes a TaskCompletionSource from FirebaseMessaging. Kinds 2 to 5
 * forward both values to a static library method. Every other kind, 1 included, schedules an
 * ItemRefreshTask on the main looper five to six seconds later.
 */
package app.callbacks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import app.handlers.ItemRefreshTask;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yandex.mobile.ads.impl.ac;
import com.yandex.mobile.ads.impl.vt0;
import com.yandex.mobile.ads.impl.ym;
import com.yandex.mobile.ads.nativeads.SliderAd;
import com.yandex.mobile.ads.rewarded.Reward;

import java.util.Random;

public final class DispatchRunnable implements Runnable {

    public final int kind;

    public final Object target;
    public final Object argument;

    public DispatchRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 0:

                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;

                com.google.firebase.messaging.a_2 store = FirebaseMessaging.n;

                FirebaseMessaging messaging = (FirebaseMessaging) this.target;

                // getClass() throws NullPointerException for a null target here, before the try,
                // so that failure escapes run instead of reaching the source.
                messaging.getClass();

                try {

                    // Either path completes the source: a thrown exception is stored with
                    // setException rather than leaving run.
                    taskCompletionSource.setResult(messaging.a());

                    return;

                } catch (Exception e) {

                    taskCompletionSource.setException(e);

                    return;

                }

            case 2:

                com.applovin.exoplayer2.m.n_2.a_2.g((com.applovin.exoplayer2.m.n_2.a_2) this.target, (Exception) this.argument);

                break;

            case 3:

                ac.a_2.d((ac.a_2) this.target, (ym) this.argument);

                break;

            case 4:

                vt0.h((vt0) this.target, (Reward) this.argument);

                break;

            case 5:

                com.yandex.mobile.ads.nativeads.t_2.d((com.yandex.mobile.ads.nativeads.t_2) this.target, (SliderAd) this.argument);

                break;

            default:

                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;

                profileInstallerInitializer.getClass();

                Handler handler = Build.VERSION.SDK_INT >= 28 ? ProfileInstallerInitializer.b_2.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());

                Random random = new Random();

                // Math.max(1000, 1) is 1000, so nextInt returns 0 to 999.
                int delay = random.nextInt(Math.max(1000, 1));

                // Adding 5000 spreads the start over 5000 to 5999 ms; a draw of 250 posts the
                // ItemRefreshTask, built with kind 5, 5250 ms later.
                handler.postDelayed(new ItemRefreshTask((Context) this.argument, 5), delay + 5000);

                break;

        }

    }
}
