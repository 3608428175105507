/*
 * Acts either as a value provider or as an ad-load callback, depending on which constructor ran
 * and set kind. For kinds 0 and 1, get() asks the three stored providers for their values and
 * builds a new object from them on every call. For kind 2, onResult and onSuccess cast the fields
 * back to the mediation types that constructor stored and pass failures and results to the qe
 * listener.
 */
package ads;

import app.callbacks.ApkFragment;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.Me;
import com.google.android.gms.internal.ads.Ne;
import com.google.android.gms.internal.ads.Pd;
import com.google.android.gms.internal.ads.hi;
import com.google.android.gms.internal.ads.qe;

import adsapi.AdLoadError;

import di.ValueProvider;

import mediation.AdLoadCallback;
import mediation.AdMapper;

import toggles.DisabledVariant;
import toggles.EnabledVariant;
import toggles.ToggleSink;
import toggles.ToggleSource;

public final class FactoryProvider implements ValueProvider, AdLoadCallback {
    /**
     * Selects the branch in get(): 0 builds a StoreHelper, and any other value takes the toggle
     * branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public FactoryProvider(ValueProvider provider, ValueProvider fragmentProvider, ValueProvider nestedProvider) {
        this.kind = 1;
        this.first = provider;
        this.second = fragmentProvider;
        this.third = nestedProvider;
    }

    public FactoryProvider(ApkFragment apkFragment) {
        this.kind = 0;
        // The name and version come from shared singleton providers, so only the fragment differs
        // between kind 0 instances.
        NameFactory nameFactory = NameFactory.InstanceHolder.INSTANCE;
        VersionFactory versionFactory = VersionFactory.InstanceHolder.INSTANCE;
        this.first = apkFragment;
        this.second = nameFactory;
        this.third = versionFactory;
    }

    /**
     * The fields are stored out of argument order: first holds the qe, second the Pd and third the
     * Me, which is what the callbacks cast them back to.
     */
    public FactoryProvider(Me mNativeMapperListener, qe mediation, Pd mediationListener) {
        this.kind = 2;
        this.third = mNativeMapperListener;
        this.first = mediation;
        this.second = mediationListener;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0:
                // Every call queries all three providers again and returns a new StoreHelper.
                Context context = (Context) ((ValueProvider) this.first).get();
                String domainName = (String) ((ValueProvider) this.second).get();
                int syncStatusUpdater = ((Integer) ((ValueProvider) this.third).get()).intValue();
                return new StoreHelper(context, domainName, syncStatusUpdater);
            default:
                // All three providers are queried before choosing the variant
                boolean enabled = ((Boolean) ((ValueProvider) this.first).get()).booleanValue();
                ToggleSource source = (ToggleSource) ((ValueProvider) this.second).get();
                ToggleSink sink = (ToggleSink) ((ValueProvider) this.third).get();
                // A false flag yields a DisabledVariant, which is built without the source and
                // sink that were fetched.
                return enabled ? new EnabledVariant(source, sink) : new DisabledVariant();
        }
    }

    @Override
    public void onResult(AdLoadError task) {
        // The error is converted with toDetails before being passed on, and a RemoteException from
        // the call goes to hi.e instead of propagating.
        try {
            ((qe) this.first).b(task.toDetails());
        } catch (RemoteException e) {
            hi.e("", e);
        }
    }

    @Override
    public Object onSuccess(Object obj) {
        AdMapper nativeContentMapper = (AdMapper) obj;
        Ne callback = null;
        qe adapterListener = (qe) this.first;
        // A null mapper is reported through the listener's a method, and the method then returns
        // null instead of a callback.
        if (nativeContentMapper == null) {
            hi.g("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            try {
                adapterListener.a("Adapter returned null.");
            } catch (RemoteException e) {
                hi.e("", e);
            }
        } else {
            // The mapper is stored on the Me object before e() is called on the listener.
            try {
                ((Me) this.third).g = nativeContentMapper;
                adapterListener.e();
            } catch (RemoteException e) {
                hi.e("", e);
            }
            // Created outside the try, so a RemoteException from e() still yields a non-null
            // callback wrapping the Pd object.
            callback = new Ne((Pd) this.second);
        }
        return callback;
    }
}
