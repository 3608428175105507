/*
 * Runs one of two jobs on its target, picked by kind. Kind 0 treats the target as
 * FirebaseMessaging and takes its context. It stops if a saved preference flag shows proxy
 * notifications were already set up. Otherwise it reads the delegation flag from the app
 * manifest's meta-data, treating a missing value as true. On Android 10 (API 29) and later, it
 * runs an EventReceiver with that flag. Kind 1 calls a() on a widget target, and any other kind
 * does nothing.
 */
package app.callbacks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.widget.m0_2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public final class SwitchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public SwitchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {

        boolean delegationEnabled;

        switch (this.kind) {

            case 0:

                FirebaseMessaging messaging = (FirebaseMessaging) this.target;

                Context context = messaging.d;

                Context applicationContext = context.getApplicationContext();

                Context preferencesContext = context;

                // When getApplicationContext returns null, the preferences are read through the
                // original context instead.
                if (applicationContext != null) {

                    preferencesContext = applicationContext;

                }

                if (preferencesContext.getSharedPreferences("com.google.firebase.messaging", 0).getBoolean("proxy_notification_initialized", false)) {

                    return;

                }

                try {

                    Context applicationContext2 = context.getApplicationContext();

                    PackageManager packageManager = applicationContext2.getPackageManager();

                    // 128 is PackageManager.GET_META_DATA; without it, metaData is not filled in
                    // and the default of true would always apply.
                    ApplicationInfo applicationInfo = packageManager == null ? null : packageManager.getApplicationInfo(applicationContext2.getPackageName(), 128);

                    if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {

                        delegationEnabled = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");

                    } else {

                        delegationEnabled = true;

                    }

                } catch (PackageManager.NameNotFoundException e) {

                    // An unknown package name falls back to the same default of true.
                    delegationEnabled = true;

                }

                // Below API 29 the job ends here and nothing is delegated.
                if (Build.VERSION.SDK_INT < 29) {

                    Tasks.forResult(null);

                    return;

                }

                TaskCompletionSource taskCompletionSource = new TaskCompletionSource();

                // The receiver runs on the calling thread; its task is read but not awaited.
                new EventReceiver(context, delegationEnabled, taskCompletionSource, 0).run();

                taskCompletionSource.getTask();

                return;

            case 1:

                m0_2 widget = (m0_2) this.target;

                widget.a();

                return;

        }

    }
}
