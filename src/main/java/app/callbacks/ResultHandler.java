/*
 * An int kind and a single target object let one class serve as a task continuation, a DRM session
 * provider, a deferred-component handler and an androidx.lifecycle.y_2 callback. For kind 0,
 * then() turns a registration response Bundle into a token string or an IOException. For any other
 * kind, it applies a finished remote-config activation by resetting the cache and replacing the
 * ABT experiments. b() refreshes an SdCardActivity's storage labels, get() forwards to
 * DownloadHelper, and onAvailable() stores a native crash component once it is delivered.
 */
package app.callbacks;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.abt.ExperimentClient;
import app.abt.ExperimentException;
import app.config.RemoteConfigClient;
import app.configstore.ConfigCache;
import app.configstore.ConfigContainer;
import app.crash.NativeComponent;
import app.crash.NativeComponentHolder;
import app.deferred.ComponentProvider;
import app.deferred.Deferred;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public final class ResultHandler implements Continuation, androidx.lifecycle.y_2, DrmSessionManagerProvider, Deferred.DeferredHandler {

    public final int kind;
    /**
     * Cast to a different type in each method, so it must match the interface through which this
     * instance is used.
     */
    public final Object target;

    public ResultHandler(Object obj, int i) {

        this.kind = i;

        this.target = obj;

    }

    @Override
    public final void onAvailable(ComponentProvider provider) {

        NativeComponentHolder holder = (NativeComponentHolder) this.target;

        // getClass() here only makes a null target fail at once with NullPointerException.
        holder.getClass();

        if (Log.isLoggable("FirebaseCrashlytics", 3)) {

            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);

        }

        NativeComponent component = (NativeComponent) provider.get();

        // The component returned by provider.get() replaces whatever the holder's component slot
        // held.
        holder.component.set(component);

    }

    /**
     * Labels are rebuilt from StorageUtils on every call.
     */
    @Override
    public final void b(Object obj) {

        Long l = (Long) obj;

        SdCardActivity sdCardActivity = (SdCardActivity) this.target;

        TextView textView;

        StringBuilder sb;

        String string;

        // For Arabic the value comes before the label ("<value> <label>"); for every other
        // language the label comes first ("<label> <value>").
        if (sdCardActivity.languageHelper.getLanguageCode().equals("ar")) {

            sdCardActivity.totalStorageView.setText(StorageUtils.getRemovableTotalStorage(sdCardActivity) + " " + sdCardActivity.getString(2131952292));

            textView = sdCardActivity.availableStorageView;

            sb = new StringBuilder();

            sb.append(StorageUtils.getRemovableAvailableStorage(sdCardActivity));

            sb.append(" ");

            string = sdCardActivity.getString(2131951749);

        } else {

            sdCardActivity.totalStorageView.setText(sdCardActivity.getString(2131952292) + " " + StorageUtils.getRemovableTotalStorage(sdCardActivity));

            textView = sdCardActivity.availableStorageView;

            sb = new StringBuilder();

            sb.append(sdCardActivity.getString(2131951749));

            sb.append(" ");

            string = StorageUtils.getRemovableAvailableStorage(sdCardActivity);

        }

        // Both branches leave sb holding the first two parts and string holding the last, so one
        // setText covers either order.
        textView.setText(sb.append(string).toString());

    }

    @Override
    public final DrmSessionManager get(MediaItem item) {

        return DownloadHelper.a((DrmSessionManager) this.target, item);

    }

    @Override
    public final Object then(Task task) throws Exception {

        switch (this.kind) {

            case 0:

                RegistrationClient registrationClient = (RegistrationClient) this.target;

                registrationClient.getClass();

                // getResult(IOException.class) rethrows an IOException that failed the task as it
                // is, rather than wrapping it.
                Bundle bundle = (Bundle) task.getResult(IOException.class);

                // A missing bundle is reported as SERVICE_NOT_AVAILABLE.
                if (bundle == null) {

                    throw new IOException("SERVICE_NOT_AVAILABLE");

                }

                String string = bundle.getString("registration_id");

                // Without a registration_id the fields are tried in order. "unregistered" is
                // returned as the result, error "RST" becomes INSTANCE_ID_RESET, and any other
                // error text becomes the IOException message. A bundle with none of these is
                // logged and reported as SERVICE_NOT_AVAILABLE.
                if (string == null) {

                    String string2 = bundle.getString("unregistered");

                    if (string2 != null) {

                        return string2;

                    }

                    String string3 = bundle.getString("error");

                    if ("RST".equals(string3)) {

                        throw new IOException("INSTANCE_ID_RESET");

                    }

                    if (string3 != null) {

                        throw new IOException(string3);

                    }

                    Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());

                    throw new IOException("SERVICE_NOT_AVAILABLE");

                }

                return string;

            default:

                RemoteConfigClient remoteConfig = (RemoteConfigClient) this.target;

                remoteConfig.getClass();

                // A failed activation task skips every step and returns false.
                boolean successful = task.isSuccessful();

                if (successful) {

                    ConfigCache cache = remoteConfig.activatedConfigs;

                    // Only the swap of pendingTask to an already completed null task happens under
                    // the cache lock; clear() runs after the lock is released.
                    synchronized (cache) {

                        cache.pendingTask = Tasks.forResult(null);

                    }

                    cache.storage.clear();

                    // A null result skips the experiment update and logs an error, but the method
                    // still returns true because the task itself succeeded.
                    if (task.getResult() != null) {

                        JSONArray experiments = ((ConfigContainer) task.getResult()).experiments;

                        ExperimentClient experimentClient = remoteConfig.experimentClient;

                        // Without an experiment client the experiments array is ignored.
                        if (experimentClient != null) {

                            // Parse and update failures are logged and swallowed, so they never
                            // change the Boolean result.
                            try {

                                experimentClient.replaceExperiments(RemoteConfigClient.toExperimentList(experiments));

                            } catch (JSONException e) {

                                Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);

                            } catch (ExperimentException e2) {

                                Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e2);

                            }

                        }

                    } else {

                        Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");

                    }

                }

                return Boolean.valueOf(successful);

        }

    }
}
