/*
 * One class implements many single-method callback and factory interfaces, and an int kind picks
 * the behaviour inside the methods that serve several cases. The validators check a value or list
 * against fixed bounds. The fromBundle variants rebuild objects from a Bundle through static
 * parsers, and the extractor factories return arrays from library helpers. Static helpers for
 * argument checks, integer arithmetic, string building and logging share no state with instances.
 */
package app.callbacks;

import android.net.Uri;
import android.os.Bundle;

import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.ax;
import com.applovin.mediation.MaxAdListener;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.yandex.mobile.ads.impl.ec0;
import com.yandex.mobile.ads.impl.i71;
import com.yandex.mobile.ads.impl.wf;

import app.checks.ParameterChecks;
import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.div.DivNode;
import app.registry.Registry;
import app.render.DivLoader;
import app.validation.ListValidator;
import app.validation.ValueValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MixedCallbacks implements ComponentFactory, SuccessContinuation, com.applovin.exoplayer2.g_2.a_2, com.applovin.exoplayer2.e.l_2, com.applovin.exoplayer2.l.p_2.a_2, Bundleable.Creator, ExtractorsFactory, TrackSelector.InvalidationListener, wf.a_2, ValueValidator, ListValidator {

    /**
     * Chooses the branch in validate, isValid and the fromBundle methods; methods without a switch
     * ignore it.
     */
    public final int kind;

    public MixedCallbacks(int i) {

        this.kind = i;

    }

    /**
     * Both arguments go through ParameterChecks.requireNonNull, div before callBack.
     */
    public static void checkDivArguments(DivNode div, DivLoader.Callback callBack) {

        ParameterChecks.requireNonNull(div, "div");

        ParameterChecks.requireNonNull(callBack, "callBack");

    }

    /**
     * Integer division truncates toward zero: scaleOffset(17, 2, 4, 10) gives (15 / 4) + 10 = 3 +
     * 10 = 13. A zero third argument throws ArithmeticException.
     */
    public static int scaleOffset(int i, int i2, int i3, int i4) {

        return ((i - i2) / i3) + i4;

    }

    /**
     * The int is only the initial capacity, so the builder grows if the four strings exceed it; a
     * negative value throws NegativeArraySizeException.
     */
    public static StringBuilder sizedBuilder(int i, String str, String str2, String str3, String str4) {

        return new StringBuilder(i).append(str).append(str2).append(str3).append(str4);

    }

    /**
     * The first string seeds the builder, so a null first argument throws NullPointerException,
     * while null later arguments append the text "null".
     */
    public static StringBuilder concatBuilder(String str, String str2, String str3) {

        return new StringBuilder(str).append(str2).append(str3);

    }

    /**
     * Returns a new mutable map holding exactly one entry, the class mapped to entry.
     */
    public static HashMap singleEntryMap(Class cls, Registry.Entry entry) {

        HashMap hashMap = new HashMap();

        hashMap.put(cls, entry);

        return hashMap;

    }

    /**
     * The listener is appended through its string form, then the full builder text is passed with
     * str to logger.b.
     */
    public static void appendAndLog(StringBuilder sb, MaxAdListener maxAdListener, com.applovin.impl.sdk.y_2 logger, String str) {

        sb.append(maxAdListener);

        logger.b(str, sb.toString());

    }

    @Override
    public final Object create(ComponentContainer container) {

        return FirebaseMessagingRegistrar.a(container);

    }

    /**
     * Kinds 18, 27 and 28 accept a non-empty string, and 19, 20, 21 and 26 accept a non-negative
     * Long. Kind 25 accepts 0 to 99. Any other kind expects a Double in the closed range 0.0 to
     * 1.0, so 1.0 passes and 1.0001 fails. A value of the wrong boxed type throws
     * ClassCastException.
     */
    @Override
    public final boolean validate(Object obj) {

        switch (this.kind) {

            case 18:

                String it = (String) obj;

                ParameterChecks.requireNonNull(it, "it");

                return it.length() >= 1;

            case 19:

                return ((Long) obj).longValue() >= 0;

            case 20:

                return ((Long) obj).longValue() >= 0;

            case 21:

                return ((Long) obj).longValue() >= 0;

            case 25:

                long longValue = ((Long) obj).longValue();

                // The upper bound is exclusive: 99 passes, 100 fails.
                return longValue >= 0 && longValue < 100;

            case 26:

                return ((Long) obj).longValue() >= 0;

            case 27:

                String it2 = (String) obj;

                ParameterChecks.requireNonNull(it2, "it");

                return it2.length() >= 1;

            case 28:

                String it3 = (String) obj;

                ParameterChecks.requireNonNull(it3, "it");

                return it3.length() >= 1;

            default:

                double doubleValue = ((Double) obj).doubleValue();

                return doubleValue >= 0.0d && doubleValue <= 1.0d;

        }

    }

    @Override
    public final com.applovin.exoplayer2.e.h_2[] createExtractors_2() {

        return com.applovin.exoplayer2.e.i.c_2.b();

    }

    /**
     * Kind 6 parses with ax.c; every other kind uses the nested a_3.b parser.
     */
    @Override
    public final com.applovin.exoplayer2.g_2 fromBundle_2(Bundle bundle) {

        switch (this.kind) {

            case 6:

                return ax.c(bundle);

            default:

                return com.applovin.exoplayer2.h.a.a_2.a_3.b(bundle);

        }

    }

    @Override
    public final void invoke(Object obj) {

        ((an.b_2) obj).b();

    }

    /**
     * All three branches are the same: the list goes through requireNonNull and an empty list
     * returns false, whatever the kind.
     */
    @Override
    public final boolean isValid(List list) {

        switch (this.kind) {

            case 22:

                ParameterChecks.requireNonNull(list, "it");

                return list.size() >= 1;

            case 23:

                ParameterChecks.requireNonNull(list, "it");

                return list.size() >= 1;

            default:

                ParameterChecks.requireNonNull(list, "it");

                return list.size() >= 1;

        }

    }

    @Override
    public final void onTrackSelectionsInvalidated() {

        DownloadHelper.c();

    }

    /**
     * Returns an already completed task whose result is null, whatever the response holds.
     */
    @Override
    public final Task then(Object obj) {

        com.google.firebase.remoteconfig.internal.a_2.a_3 response = (com.google.firebase.remoteconfig.internal.a_2.a_3) obj;

        return Tasks.forResult(null);

    }

    @Override
    public final com.applovin.exoplayer2.e.h_2[] a(Uri uri, Map map) {

        return com.applovin.exoplayer2.e.B_2.a(this, uri, map);

    }

    /**
     * Returns the array from OggExtractor.a(); the uri-and-map overload below passes this factory
     * to a helper instead.
     */
    @Override
    public final Extractor[] createExtractors() {

        return OggExtractor.a();

    }

    /**
     * Kind 11 builds Player.Commands; every other kind builds a
     * DefaultTrackSelector.SelectionOverride.
     */
    @Override
    public final Bundleable fromBundle_3(Bundle bundle) {

        switch (this.kind) {

            case 11:

                return Player.Commands.a(bundle);

            default:

                return DefaultTrackSelector.SelectionOverride.a(bundle);

        }

    }

    @Override
    public final Extractor[] createExtractors(Uri uri, Map map) {

        return com.google.android.exoplayer2.extractor.b_2.a(this, uri, map);

    }

    /**
     * Kind 15 parses with ec0.b; every other kind uses i71.b.
     */
    @Override
    public final wf fromBundle(Bundle bundle) {

        switch (this.kind) {

            case 15:

                return ec0.b(bundle);

            default:

                return i71.b(bundle);

        }

    }
}
