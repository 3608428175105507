/*
 * Runnable whose type picks one of five jobs, with first and second holding the objects that job
 * needs, cast inside its case. Type 0 starts a worker once its input future completes, 1 runs a
 * pending delayed task, 2 stores a looked-up value for a waiting thread, 3 reports an app launch
 * to a remote service, and 4 applies or dispatches ad settings. Any other type loads ad
 * preferences from SharedPreferences. Both constructors fill the same fields but take them in
 * different orders, and the boolean of the second one is not stored.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.security.NetworkSecurityPolicy;

import com.google.android.gms.internal.ads.Ph;
import com.google.android.gms.internal.ads.UM;
import com.google.android.gms.internal.ads.hi;
import com.google.android.gms.measurement.internal.zzq;

import java.util.concurrent.atomic.AtomicReference;

import measurement.AnalyticsRuntime;
import measurement.DispatchTask;
import measurement.Flags;
import measurement.RemoteService;
import measurement.RuntimeLog;
import measurement.RuntimeOwner;
import measurement.ServiceBase;
import measurement.ServiceConnector;

import org.json.JSONException;
import org.json.JSONObject;

import adsutil.AdPreferences;

public final class RunnableTask implements Runnable
{
  public final Object second;
  public final Object first;
  public final int type;
  public RunnableTask(Object first, int type, Object second) {
    this.type = type;
    this.first = first;
    this.second = second;
  }

  public RunnableTask(Object second, Object first, int type, boolean ignore) {
    this.type = type;
    this.first = first;
    this.second = second;
  }

  /**
   * Holds the reference's monitor for the whole lookup, which notify() requires. Because notify()
   * sits in finally, a thread waiting on the same reference is woken even when the lookup throws;
   * the reference then keeps its old value.
   */
  private final void storeResultAndNotify()
  {
    synchronized ((AtomicReference) second)
    {
      try
      {
        AtomicReference atomicReference = (AtomicReference) second;
        AnalyticsRuntime runtime = ((RuntimeOwner) first).runtime;
        atomicReference.set(runtime.config.getValue(runtime.identity().getId(), Flags.LOOKUP_FLAG));
      }
      finally
      {
        ((AtomicReference) second).notify();
      }
    }
  }

  @Override
  public final void run() {
    switch (type)
    {
      case 0:
        DialogCancelListener listener = (DialogCancelListener)first;
        // A result that is already cancelled is left alone, and the worker is never started.
        if (listener.result.value instanceof asyncresult.BaseFuture.Cancellation) return;
        // get() blocks until the input future finishes and rethrows its failure. That failure, or
        // one from startWork(), becomes the result's exception instead of escaping run().
        try
        {
          ((futures.ListenableResult)second).get();
          work.Logger.get().debug(DialogCancelListener.TAG, "Starting work for " + listener.workSpec.workerClassName);
          listener.result.setFuture(listener.worker.startWork());
        }
        catch (Throwable t)
        {
          ((DialogCancelListener)first).result.setException(t);
        }
        break;
      case 1:
        ((ServiceBase)second).checkReady();
        // When the work must be deferred, this same runnable is posted again to the service's
        // worker, and the rest runs on a later pass.
        if (measurement.Threads.shouldDefer())
        {
          ((ServiceBase)second).worker().post(this);
        }
        else
        {
          // A non-zero scheduledTime marks the task as pending. It is zeroed before runTask so the
          // task runs once per scheduling, and a zero value makes this pass do nothing.
          boolean pending = ((measurement.DelayedRunnable)first).scheduledTime != 0L;
          ((measurement.DelayedRunnable)first).scheduledTime = 0L;
          if (pending) ((measurement.DelayedRunnable) first).runTask();
        }
        break;
      case 2:
        storeResultAndNotify();
        break;
      case 3:
        ServiceConnector connector = (ServiceConnector) first;
        zzq appInfo = (zzq) second;
        RemoteService service = connector.service;
        AnalyticsRuntime runtime = connector.runtime;
        // With no service, the launch data is dropped and only logged.
        if (service == null)
        {
          RuntimeLog logger = runtime.logger;
          AnalyticsRuntime.requireInitialized(logger);
          logger.errors.log("Discarding data. Failed to send app launch");
        }
        else
        {
          // The steps run in order. A RemoteException skips the remaining steps and is logged,
          // while any other exception escapes run().
          try
          {
            preconditions.Guards.checkNotNull(appInfo);
            service.notifyAppLaunch(appInfo);
            runtime.localStore().clearPending();
            connector.sendPayload(service, null, appInfo);
            connector.afterSend();
          }
          catch (RemoteException ex)
          {
            RuntimeLog logger = runtime.logger;
            AnalyticsRuntime.requireInitialized(logger);
            logger.errors.logWithDetail(ex, "Failed to send app launch to the service");
          }
        }
        break;
      case 4:
        adsutil.SettingsRequest request = (adsutil.SettingsRequest) second;
        request.getClass();
        adsruntime.AdsRuntime adsRuntime = adsruntime.AdsRuntime.INSTANCE;
        // When the check returns false, the settings are applied directly on this thread.
        // Otherwise the request goes to first as a DispatchTask of type 2.
        if (!adsRuntime.settingsChecker.check(request.context, request.label, request.payload)) adsRuntime.settingsChecker.apply(request.context, request.label, request.payload);
        else
        {
          DispatchTask task = new DispatchTask(request, 2);
          ((UM)first).execute(task);
        }
        break;
      default:
        AdPreferences adPreferences = (AdPreferences) second;
        Context context = (Context) first;
        adPreferences.getClass();
        // Mode 0 is Context.MODE_PRIVATE. The editor is created here and kept on adPreferences
        // together with the preferences.
        SharedPreferences sharedPreferences = context.getSharedPreferences("admob", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // All fields are replaced under adPreferences.lock, so code holding the same lock sees
        // either the old values or the full new set. onSettingsLoaded() runs before the lock is
        // released.
        synchronized (adPreferences.lock)
        {
          adPreferences.sharedPreferences = sharedPreferences;
          adPreferences.editor = edit;
          if (Build.VERSION.SDK_INT >= 23)
          {
            com.applovin.exoplayer2.b.J.b(NetworkSecurityPolicy.getInstance());
          }
          // Each read falls back to the field's current value, so a key missing from the file
          // leaves that field unchanged.
          adPreferences.useHttps = adPreferences.sharedPreferences.getBoolean("use_https", adPreferences.useHttps);
          adPreferences.contentUrlOptedOut = adPreferences.sharedPreferences.getBoolean("content_url_opted_out", adPreferences.contentUrlOptedOut);
          adPreferences.contentUrlHashes = adPreferences.sharedPreferences.getString("content_url_hashes", adPreferences.contentUrlHashes);
          adPreferences.gadIdless = adPreferences.sharedPreferences.getBoolean("gad_idless", adPreferences.gadIdless);
          adPreferences.contentVerticalOptedOut = adPreferences.sharedPreferences.getBoolean("content_vertical_opted_out", adPreferences.contentVerticalOptedOut);
          adPreferences.contentVerticalHashes = adPreferences.sharedPreferences.getString("content_vertical_hashes", adPreferences.contentVerticalHashes);
          adPreferences.versionCode = adPreferences.sharedPreferences.getInt("version_code", adPreferences.versionCode);
          // appSettings is rebuilt as a new object from the stored JSON string and its update
          // time, each defaulting to the current settings' values.
          String str = adPreferences.sharedPreferences.getString("app_settings_json", adPreferences.appSettings.e);
          long lastUpdateMs = adPreferences.sharedPreferences.getLong("app_settings_last_update_ms", adPreferences.appSettings.f);
          adPreferences.appSettings = new Ph(str, lastUpdateMs);
          adPreferences.appLastBackgroundTimeMs = adPreferences.sharedPreferences.getLong("app_last_background_time_ms", adPreferences.appLastBackgroundTimeMs);
          adPreferences.requestInSessionCount = adPreferences.sharedPreferences.getInt("request_in_session_count", adPreferences.requestInSessionCount);
          adPreferences.firstAdRequestTimeMs = adPreferences.sharedPreferences.getLong("first_ad_req_time_ms", adPreferences.firstAdRequestTimeMs);
          adPreferences.neverPoolSlots = adPreferences.sharedPreferences.getStringSet("never_pool_slots", adPreferences.neverPoolSlots);
          adPreferences.displayCutout = adPreferences.sharedPreferences.getString("display_cutout", adPreferences.displayCutout);
          adPreferences.appMeasurementNpa = adPreferences.sharedPreferences.getInt("app_measurement_npa", adPreferences.appMeasurementNpa);
          adPreferences.sdAppMeasureNpa = adPreferences.sharedPreferences.getInt("sd_app_measure_npa", adPreferences.sdAppMeasureNpa);
          adPreferences.sdAppMeasureNpaTimestamp = adPreferences.sharedPreferences.getLong("sd_app_measure_npa_ts", adPreferences.sdAppMeasureNpaTimestamp);
          adPreferences.inspectorInfo = adPreferences.sharedPreferences.getString("inspector_info", adPreferences.inspectorInfo);
          adPreferences.linkedDevice = adPreferences.sharedPreferences.getBoolean("linked_device", adPreferences.linkedDevice);
          adPreferences.linkedAdUnit = adPreferences.sharedPreferences.getString("linked_ad_unit", adPreferences.linkedAdUnit);
          adPreferences.gdprApplies = adPreferences.sharedPreferences.getString("IABTCF_gdprApplies", adPreferences.gdprApplies);
          adPreferences.purposeConsents = adPreferences.sharedPreferences.getString("IABTCF_PurposeConsents", adPreferences.purposeConsents);
          adPreferences.tcString = adPreferences.sharedPreferences.getString("IABTCF_TCString", adPreferences.tcString);
          adPreferences.hasConsentForCookies = adPreferences.sharedPreferences.getInt("gad_has_consent_for_cookies", adPreferences.hasConsentForCookies);
          // A stored value that is not valid JSON is logged, and nativeAdvancedSettings keeps its
          // previous value. A missing key parses as an empty object.
          try
          {
            adPreferences.nativeAdvancedSettings = new JSONObject(adPreferences.sharedPreferences.getString("native_advanced_settings", "{}"));
          }
          catch (JSONException ex)
          {
            hi.h("Could not convert native advanced settings to json object", ex);
          }
          adPreferences.onSettingsLoaded();
        }
        break;
    }
  }
}
