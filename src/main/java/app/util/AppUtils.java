/*
 * Static helpers used across the app, plus the two interface methods the class itself implements:
 * a stack-trace filter and a factory for database open helpers. The helpers cover ASCII case
 * handling, sorting activities into those that may show an interstitial and those that may not, a
 * lock-free lifecycle scope lookup, a binary search over segment indices, mapping variable
 * definitions to runtime variables, and enqueuing and updating background work. The class has no
 * static fields, so the static methods share no state with each other. The only shared state they
 * touch is the atomic slot on a Lifecycle, the work database and the executors passed in.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.W_2;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.work.impl.WorkDatabase;

import com.android.billingclient.api.ProxyBillingActivity;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.zipoapps.premiumhelper.ui.relaunch.RelaunchPremiumActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.w0_2;

import definitions.BetaSpec;
import definitions.DeltaSpec;
import definitions.GammaSpec;
import definitions.VariableSource;
import definitions.ZetaSpec;

public final class AppUtils implements sqlite.OpenHelper.Factory, crashreport.StackTraceFilter
{
  /**
   * Zero passes, and only values below zero throw. The message starts with the given name, so name
   * "count" with i = -3 gives "count cannot be negative but was: -3".
   */
  public static void checkNotNegative(int i, String name)
  {
    if (i < 0) throw new IllegalArgumentException(new StringBuilder(name.length() + 40).append(name).append(" cannot be negative but was: ").append(i).toString());
  }

  /**
   * Returns the WorkOperation at once. The EnqueueRunnable that receives it runs later on the
   * fragment's task executor, so on return the work may not be queued yet.
   */
  public static final WorkOperation enqueueUniqueWork(ApkFragment crsApkFragment, String name, work.Request workRequest)
  {
    nullsafety.NullChecks.requireParameter(crsApkFragment, "<this>");
    nullsafety.NullChecks.requireParameter(name, "name");
    nullsafety.NullChecks.requireParameter(workRequest, "workRequest");
    WorkOperation operation = new WorkOperation();
    bottomSheet enqueue = new bottomSheet(workRequest, crsApkFragment, name, operation);
    // The cast requires taskExecutor to be a BackgroundExecutor; any other type throws
    // ClassCastException here, before anything is queued.
    executors.BackgroundExecutor taskExecutor = (executors.BackgroundExecutor) crsApkFragment.taskExecutor;
    taskExecutor.executor.execute(new EnqueueRunnable(crsApkFragment, name, operation, enqueue, workRequest));
    return operation;
  }

  /**
   * ASCII letters compare without case, and every other character must match exactly. The same
   * instance is true at once, and different lengths are false. a must be non-null, because
   * a.length() is read before the identity check.
   */
  public static boolean equalsIgnoreCaseAscii(String a, CharSequence b)
  {
    int n = a.length();
    if (a == b) return true;
    if (n != b.length()) return false;
    for (int i = 0; i < n; i++)
    {
      char c = a.charAt(i), d = b.charAt(i);
      if (c != d)
      {
        // OR with 32 folds A–Z onto a–z, and subtracting 97 maps a–z to 0–25. Char arithmetic
        // wraps anything below 'a' to a large value, so only letters land under 26. For example,
        // 'Q' (81) | 32 = 113, minus 97 = 16, and 'q' also gives 16, so they match. '@' (64) | 32
        // = 96, and minus 97 wraps to 65535, so '@' against '`' fails.
        char letterIndex = (char)((char)(c | 32) - 97);
        if (!(letterIndex < 26 && letterIndex == (char)((char)(d | 32) - 97))) return false;
      }
    }
    return true;
  }

  public static Drawable getDrawable(Context context, int i)
  {
    return W_2.d().f(context, i);
  }

  public static final androidx.lifecycle.LifecycleCoroutineScopeImpl getLifecycleScope(androidx.lifecycle.LifecycleOwner lifecycleOwner)
  {
    nullsafety.NullChecks.requireParameter(lifecycleOwner, "<this>");
    androidx.lifecycle.Lifecycle lifecycle = lifecycleOwner.getLifecycle();
    nullsafety.NullChecks.requireParameter(lifecycle, "<this>");
    // Creates the scope once and publishes it atomically; a thread that loses the race returns the stored scope.
    while (true)
    {
      // Each pass rereads the slot, so a scope stored meanwhile by another thread is returned
      // without building a new one.
      AtomicReference<Object> atomicReference = lifecycle.a;
      LifecycleCoroutineScopeImpl scope = (LifecycleCoroutineScopeImpl) atomicReference.get();
      if (scope != null) return scope;
      w0_2 supervisorJob = new w0_2(null);
      kotlinx.coroutines.scheduling.c_2 defaultDispatcher = kotlinx.coroutines.O_2.a;
      coroutines.ExecutionContext context = coroutines.ExecutionContext.Defaults.Combiner.combine(supervisorJob, kotlinx.coroutines.internal.n_2.a.z0());
      scope = new LifecycleCoroutineScopeImpl(lifecycle, context);
      // The inner loop retries the compare-and-set only while the slot is still null. Once another
      // thread stores its scope, this one is dropped unlaunched and the outer loop returns the
      // stored scope.
      do
      {
        if (atomicReference.compareAndSet(null, scope))
        {
          kotlinx.coroutines.scheduling.c_2 defaultDispatcher2 = kotlinx.coroutines.O_2.a;
          // Only the scope that wins the compare-and-set gets this launch, so it happens once per
          // lifecycle.
          launching.CoroutineLaunch.launch(scope, kotlinx.coroutines.internal.n_2.a.z0(), new androidx.lifecycle.o_2(scope, null), 2);
          return scope;
        }
      }
      while (atomicReference.get() == null);
    }
  }

  /**
   * True when the activity is any of the three imported ad SDK full-screen activity types.
   */
  public static final boolean isAdActivity(Activity activity)
  {
    nullsafety.NullChecks.requireParameter(activity, "<this>");
    return !(activity instanceof AdActivity || activity instanceof AppLovinFullscreenActivity) ? activity instanceof AudienceNetworkActivity : true;
  }

  /**
   * False for the billing proxy, the premium relaunch screen and ad activities. An
   * AppCompatActivity is also rejected when ActivityFilter.isExcluded says so, and every other
   * activity is eligible.
   */
  public static final boolean isInterstitialEligible(Activity activity)
  {
    nullsafety.NullChecks.requireParameter(activity, "<this>");
    if (activity instanceof ProxyBillingActivity || activity instanceof RelaunchPremiumActivity || isAdActivity(activity)) return false;
    if (activity instanceof AppCompatActivity)
    {
      // These getClass() calls only dereference the companion and the singleton's options, so a
      // null there throws NullPointerException before the filter runs.
      premium.PremiumManager.companion.getClass();
      premium.PremiumManager.Companion.getInstance().options.getClass();
      if (premiumui.ActivityFilter.isExcluded(activity)) return false;
    }
    return true;
  }

  /**
   * Lowercasing with Locale.ENGLISH keeps the comparison independent of the device's default
   * locale, whose case rules can differ for some letters.
   */
  public static boolean isLgeOrSamsung()
  {
    return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("lge") || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung");
  }

  /**
   * Walks up the parent chain while each view is a FlaggedView. It is true at the first flagged
   * one, and false at the first view that is not a FlaggedView or when a parent is not a
   * ViewGroup. A flagged ancestor above a plain view is never reached.
   */
  public static final boolean isVisibleInHierarchy(View view)
  {
    nullsafety.NullChecks.requireParameter(view, "<this>");
    if (!(view instanceof widgets.FlaggedView)) return false;
    if (((widgets.FlaggedView) view).isFlagged()) return true;
    ViewParent parent = view.getParent();
    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
    return viewGroup != null ? isVisibleInHierarchy(viewGroup) : false;
  }

  /**
   * Binary search of the first keys.length entries of data.indices, which must be ascending, for i
   * + 1. It returns the match's position, or else the first position whose value is larger. With
   * indices {2, 5, 9}, i = 4 looks for 5 and returns 1; i = 5 looks for 6, ends with low = 2 and
   * result -3, giving 2.
   */
  public static final int findSortedIndex(bytes.SegmentedBytes data, int i)
  {
    nullsafety.NullChecks.requireParameter(data, "<this>");
    int result = 0;
    i += 1;
    int count = data.keys.length;
    int[] indices = data.indices;
    nullsafety.NullChecks.requireParameter(indices, "<this>");
    int high = count - 1;
    int low = 0;
    while (true)
    {
      if (low > high) result = -low - 1;
      else
      {
        int mid = low + (high - low) / 2;
        int value = indices[mid];
        if (value < i)
        {
          low = mid + 1;
          continue;
        }
        if (value > i)
        {
          high = mid - 1;
          continue;
        }
        result = mid;
      }
      break;
    }
    // A miss is encoded as -low - 1, and the complement turns it back into low. Callers therefore
    // get the same kind of int for a hit and for an insertion point, up to keys.length when every
    // value is smaller.
    return result >= 0 ? result : ~result;
  }

  /**
   * Returns str itself when it has no A–Z. Otherwise it copies the chars once and starts rewriting
   * at the first uppercase letter, since earlier ones need no change. XOR 32 flips the case bit,
   * so 'M' (77) becomes 109, 'm'; non-ASCII letters stay as they are.
   */
  public static String toLowerAscii(String str)
  {
    int i = 0;
    while (i < str.length())
    {
      char ch = str.charAt(i);
      if (ch >= 65 && ch <= 90)
      {
        char[] arr = str.toCharArray();
        while (i < str.length())
        {
          char c = arr[i];
          if (c >= 65 && c <= 90) arr[i] = (char)(c ^ 32);
          i += 1;
        }
        return String.valueOf(arr);
      }
      i += 1;
    }
    return str;
  }

  /**
   * Mirror of toLowerAscii for a–z. It returns the same instance when nothing changes, and XOR 32
   * turns 'm' (109) into 'M' (77).
   */
  public static String toUpperAscii(String str)
  {
    int i = 0;
    while (i < str.length())
    {
      char ch = str.charAt(i);
      if (ch >= 97 && ch <= 122)
      {
        char[] arr = str.toCharArray();
        while (i < str.length())
        {
          char c = arr[i];
          if (c >= 97 && c <= 122) arr[i] = (char)(c ^ 32);
          i += 1;
        }
        return String.valueOf(arr);
      }
      i += 1;
    }
    return str;
  }

  /**
   * Each VariableSource subtype maps to the Variable subtype with the same letter name, copying
   * name and value from its spec. A subtype outside the seven checked ones throws
   * UnexpectedBranchException.
   */
  public static final variables.Variable toModel(VariableSource model)
  {
    nullsafety.NullChecks.requireParameter(model, "<this>");
    if (model instanceof VariableSource.Alpha)
    {
      definitions.AlphaSpec spec = ((VariableSource.Alpha) model).spec;
      return new variables.Variable.Alpha(spec.name, spec.value);
    }
    if (model instanceof VariableSource.Beta)
    {
      BetaSpec spec = ((VariableSource.Beta) model).spec;
      return new variables.Variable.Beta(spec.name, spec.value);
    }
    if (model instanceof VariableSource.Gamma)
    {
      GammaSpec spec = ((VariableSource.Gamma) model).spec;
      return new variables.Variable.Gamma(spec.name, spec.value);
    }
    if (model instanceof VariableSource.Delta)
    {
      DeltaSpec spec = ((VariableSource.Delta) model).spec;
      return new variables.Variable.Delta(spec.name, spec.value);
    }
    if (model instanceof VariableSource.Epsilon)
    {
      definitions.EpsilonSpec spec = ((VariableSource.Epsilon) model).spec;
      return new variables.Variable.Epsilon(spec.name, spec.value);
    }
    if (model instanceof VariableSource.Zeta)
    {
      ZetaSpec spec = ((VariableSource.Zeta) model).spec;
      return new variables.Variable.Zeta(spec.name, spec.value);
    }
    if (!(model instanceof VariableSource.Eta)) throw new errors.UnexpectedBranchException();
    definitions.EtaSpec spec = ((VariableSource.Eta) model).spec;
    return new variables.Variable.Eta(spec.name, spec.value);
  }

  /**
   * Replaces the stored work spec with request only when the id exists, the stored spec has not
   * finished, and both are periodic or both are one-time. A finished spec is left as it is.
   */
  public static final void updateWorker(WorkProcessor processor, WorkDatabase workDatabase, androidx.work.a_2 configuration, List schedulers, workmodel.WorkSpec request, Set tags)
  {
    workmodel.WorkSpecDao dao = workDatabase.v();
    String id = request.id;
    workmodel.WorkSpec workSpec = dao.getWorkSpec(id);
    // A missing id throws instead of creating the worker.
    if (workSpec == null) throw new IllegalArgumentException(workmodel.TextJoiner.join("Worker with ", id, " doesn't exist"));
    if (workSpec.state.isFinished())
    {
      work.Manager.UpdateResult result = work.Manager.UpdateResult.NOT_APPLIED;
      return;
    }
    // XOR is true when exactly one side is periodic, for example a stored periodic spec and a
    // one-time request, and that case throws.
    if (workSpec.isPeriodic() ^ request.isPeriodic())
    {
      WorkerTypeNamer typeNamer = WorkerTypeNamer.INSTANCE;
      throw new UnsupportedOperationException(androidx.activity.f.e(new StringBuilder("Can't update ").append((String) typeNamer.invoke(workSpec)).append(" Worker to "), (String) typeNamer.invoke(request), " Worker. Update operation must preserve worker's type."));
    }
    // When the processor does not report the id as enqueued, the id is cancelled in each scheduler
    // before the update and the schedulers are run again afterwards. Enqueued work skips both
    // steps.
    boolean wasEnqueued = processor.isEnqueued(id);
    if (!wasEnqueued) for (Object scheduler : schedulers) ((WorkScheduler) scheduler).cancel(id);

    WorkSpecUpdate update = new WorkSpecUpdate(workDatabase, request, workSpec, schedulers, id, tags, wasEnqueued);
    // update.run() sits between the c() and n() calls, and j() runs in finally even when run()
    // throws. When run() throws, n() and the rescheduling below are skipped.
    workDatabase.c();
    try
    {
      update.run();
      workDatabase.n();
    }
    finally
    {
      workDatabase.j();
    }
    if (!wasEnqueued) SchedulerHelper.schedule(configuration, workDatabase, schedulers);
    work.Manager.UpdateResult result = work.Manager.UpdateResult.NOT_APPLIED;
  }

  // Collapses repeating cycles of frames so that a cycle appears at most ten times in a row.
  @Override
  public StackTraceElement[] filterStackTrace(StackTraceElement[] elements)
  {
    // Maps each frame to the index where it was last seen. A repeat at distance d counts as a
    // cycle only if the d frames from i equal the d frames starting at that earlier index.
    HashMap lastIndexByElement = new HashMap<>();
    StackTraceElement[] trimmed = new StackTraceElement[elements.length];
    int i = 0;
    int j = 0;
    int repeatCount = 1;
    while (i < elements.length)
    {
      StackTraceElement element = elements[i];
      Integer previousIndex = (Integer) lastIndexByElement.get(element);
      int last = i;
      matched:
      {
        if (previousIndex != null)
        {
          int start = previousIndex;
          int cycleLength = i - start;
          // The candidate cycle must fit in the frames that remain; if it does not, the frame is
          // copied on its own.
          if (i + cycleLength <= elements.length)
          {
            int offset = 0;
            while (true)
            {
              if (offset >= cycleLength)
              {
                // Example with A B A B A B: frames 0 and 1 are copied singly. At i = 2, A was last
                // seen at 0, so d = 2, and frames 2–3 match 0–1. The pair is copied, repeatCount
                // becomes 2 and i jumps to 4. Once repeatCount reaches 10, matching blocks are
                // still consumed but no longer copied.
                int copyLength = i - previousIndex;
                if (repeatCount < 10)
                {
                  System.arraycopy(elements, i, trimmed, j, copyLength);
                  j += copyLength;
                  repeatCount += 1;
                }
                last = i + copyLength - 1;
                break matched;
              }
              if (!elements[start + offset].equals(elements[i + offset])) break;
              offset += 1;
            }
          }
        }
        // A frame that starts no matching cycle breaks the run, so the count starts again at 1.
        trimmed[j++] = elements[i];
        repeatCount = 1;
      }
      // Only the block's first frame is recorded, at i. The other frames of a consumed block keep
      // their older indices.
      lastIndexByElement.put(element, i);
      i = last + 1;
    }
    StackTraceElement[] result = new StackTraceElement[j];
    System.arraycopy(trimmed, 0, result, 0, j);
    // The input array itself is returned when nothing was dropped.
    return j < elements.length ? result : elements;
  }

  /**
   * Builds a new PlatformOpenHelper on each call from the configuration's context, name and
   * callback and its no-backup-directory and in-memory flags.
   */
  @Override
  public sqlite.OpenHelper createOpenHelper(sqlite.OpenHelper.Configuration configuration)
  {
    String name = configuration.name;
    sqlite.OpenHelper.Callback callback = configuration.callback;
    Context context = configuration.context;
    boolean useNoBackupDirectory = configuration.useNoBackupDirectory;
    boolean inMemory = configuration.inMemory;
    return new sqliteimpl.PlatformOpenHelper(context, name, callback, useNoBackupDirectory, inMemory);
  }
}
