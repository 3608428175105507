/*
 * Bundles three objects and an int so one instance can act as a Tasks success continuation or as a
 * one-argument listener. As a continuation, then() takes the FirebaseMessaging instance, a key
 * string and an earlier token entry from its fields. It saves the new token under a per-app
 * preferences key and, for the default app only, broadcasts a NEW_TOKEN intent when the token
 * differs from that entry. As a listener, invoke() passes the three fields and the event to one of
 * two static helpers, chosen by kind.
 */
package app.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yandex.mobile.ads.impl.dc0;
import com.yandex.mobile.ads.impl.kn;
import com.yandex.mobile.ads.impl.r80;
import com.yandex.mobile.ads.impl.v80;
import com.yandex.mobile.ads.impl.x8;

import app.storage.AppHandle;

public final class DispatchContinuation implements SuccessContinuation, com.applovin.exoplayer2.l.p_2.a_2, r80.a_2 {

    /**
     * Selects the invoke() branch: 1 goes to the exoplayer helper E, every other value to kn.s;
     * then() never reads it.
     */
    public final int kind;

    /**
     * What these hold depends on the interface in use. In then() they are the FirebaseMessaging
     * instance, the key string and the earlier token entry (possibly null). In invoke() they are
     * the first three helper arguments.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * Arguments map in order to target, argument and extra, with the int last, which differs from
     * the field order.
     */
    public DispatchContinuation(Object obj, Object obj2, Object obj3, int i) {

        this.kind = i;

        this.target = obj;

        this.argument = obj2;

        this.extra = obj3;

    }

    @Override
    public final Task then(Object obj) {

        final FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;

        final String str = (String) this.argument;

        final com.google.firebase.messaging.a_2.a_3 tokenEntry = (com.google.firebase.messaging.a_2.a_3) this.extra;

        final String str2 = (String) obj;

        com.google.firebase.messaging.a_2 store = FirebaseMessaging.c(firebaseMessaging.d);

        AppHandle appHandle = firebaseMessaging.a;

        appHandle.ensureActive();

        // The default app uses an empty prefix, so with str "123" the key is "|T|123|*"; any other
        // app puts its persistence key in front.
        final String keyPrefix = "[DEFAULT]".equals(appHandle.name) ? "" : appHandle.getPersistenceKey();

        String version = firebaseMessaging.k.a();

        // Encoding and writing happen under the store's lock so concurrent calls do not interleave
        // their edits. commit() writes synchronously, so the value is saved before the broadcast
        // below.
        synchronized (store) {

            String encoded = com.google.firebase.messaging.a_2.a_3.a(str2, version, System.currentTimeMillis());

            // A null encoding skips the write, leaving any earlier value under that key untouched.
            if (encoded != null) {

                SharedPreferences.Editor editor = store.a.edit();

                editor.putString(keyPrefix + "|T|" + str + "|*", encoded);

                editor.commit();

            }

        }

        // Broadcast only when there was no earlier entry or its field a differs from the new
        // token; an unchanged token produces no intent.
        if (tokenEntry == null || !str2.equals(tokenEntry.a)) {

            AppHandle appHandle2 = firebaseMessaging.a;

            appHandle2.ensureActive();

            // Non-default apps still get the token stored above but never trigger the broadcast.
            if ("[DEFAULT]".equals(appHandle2.name)) {

                // Level 3 is Log.DEBUG, so the app name is logged only when debug logging is
                // enabled for this tag.
                if (Log.isLoggable("FirebaseMessaging", 3)) {

                    appHandle2.ensureActive();

                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + appHandle2.name);

                }

                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");

                intent.putExtra("token", str2);

                new TokenBroadcaster(firebaseMessaging.d).dispatch(intent);

            }

        }

        return Tasks.forResult(str2);

    }

    @Override
    public final void invoke(Object obj) {

        // obj is the event target and is always the last argument of whichever helper runs.
        switch (this.kind) {

            case 1:

                com.applovin.exoplayer2.a.a_2.E((com.applovin.exoplayer2.a.b_2.a_2) this.target, (com.applovin.exoplayer2.h.j_2) this.argument, (com.applovin.exoplayer2.h.m_2) this.extra, (com.applovin.exoplayer2.a.b_2) obj);

                break;

            default:

                kn.s((x8.a_2) this.target, (v80) this.argument, (dc0) this.extra, (x8) obj);

                break;

        }

    }
}
