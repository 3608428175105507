/*
 * Runs one deferred job chosen by kind against an object given at construction. Kind 0 starts a
 * command handler's work at most once and arms a ten-minute timer for it. Kind 1 decides whether a
 * ConstraintTrackingWorker runs its delegate worker, and completes the worker's future with the
 * matching result when it cannot. Kind 4 forwards to a banner call, and every other kind,
 * including 2 and 3, falls to the InterstitialAd call.
 */
package app.jobs;

import C0.o_2;

import D0.E_2;

import F7.l_2;

import J0.q_2;

import L0.s_2;
import L0.u_2;
import L0.v_2;

import M0.J;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.yandex.mobile.ads.interstitial.InterstitialAd;

import h8.z_2;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target2 = target;
        switch (this.kind) {
            case 0:
                androidx.work.impl.background.systemalarm.c_2 commandHandler = (androidx.work.impl.background.systemalarm.c_2) target2;
                // The field i acts as a start guard: only the first run for a handler passes, and
                // setting it to 1 before anything else makes later runs log instead of starting
                // again.
                if (commandHandler.i == 0) {
                    commandHandler.i = 1;
                    o_2.e().a(androidx.work.impl.background.systemalarm.c_2.o, "onAllConstraintsMet for " + commandHandler.e);
                    // When this call returns false no timer is armed and the handler's e method
                    // runs instead.
                    if (commandHandler.f.f.j(commandHandler.n, null)) {
                        final J workTimer = commandHandler.f.e;
                        final L0.l_2 workSpecId = commandHandler.e;
                        // The call to a, both map writes and the delayed post all happen together
                        // while holding the timer's lock object d.
                        synchronized (workTimer.d) {
                            o_2.e().a(J.e, "Starting timer for " + workSpecId);
                            workTimer.a(workSpecId);
                            final J.b_2 timerRunnable = new J.b_2(workTimer, workSpecId);
                            // Each id maps to its timer runnable in b and to this handler in c;
                            // the runnable is posted 600000 ms later, that is 10 minutes.
                            workTimer.b.put(workSpecId, timerRunnable);
                            workTimer.c.put(workSpecId, commandHandler);
                            ((Handler) workTimer.a.d).postDelayed(timerRunnable, 600000L);
                        }
                    }
                    else {
                        commandHandler.e();
                    }
                }
                else {
                    o_2.e().a(androidx.work.impl.background.systemalarm.c_2.o, "Already started work for " + commandHandler.e);

                }
                return;
            case 1:
                final ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker)target2;
                l_2.f(constraintTrackingWorker, "this$0");

                // A break leaves the switch, and since nothing follows it, run ends without
                // touching the future.
                if (constraintTrackingWorker.f.c instanceof N0.a_2.b_2) {
                    break;
                }
                String className = constraintTrackingWorker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                final o_2 logger = o_2.e();
                l_2.e(logger, "get()");
                N0.c_2<androidx.work.c_2.a_2> future;
                androidx.work.c_2.a_2.a_3 failure;
                // Each failure path below sets future and failure and meets at the single
                // completion at the end of the case; the start and retry paths return early
                // instead.
                if (className == null || className.length() == 0) {
                    logger.c(P0.b_2.a, "No worker to delegate to.");
                    future = constraintTrackingWorker.f;
                    l_2.e(future, "future");
                    failure = new androidx.work.c_2.a_2.a_3();
                } else {
                    // The delegate is built by the worker factory from the stored class name and
                    // kept in field g, which the start call below reads again.
                    constraintTrackingWorker.g = constraintTrackingWorker.getWorkerFactory().a(constraintTrackingWorker.getApplicationContext(), className, constraintTrackingWorker.c);
                    if (constraintTrackingWorker.g == null) {
                        logger.a(P0.b_2.a, "No worker to delegate to.");
                        future = constraintTrackingWorker.f;
                        l_2.e(future, "future");
                        failure = new androidx.work.c_2.a_2.a_3();
                    } else {
                        final E_2 workManagerImpl = E_2.c(constraintTrackingWorker.getApplicationContext());
                        l_2.e(workManagerImpl, "getInstance(applicationContext)");
                        final v_2 workSpecDao = workManagerImpl.c.v();
                        final String id = constraintTrackingWorker.getId().toString();
                        l_2.e(id, "id.toString()");
                        final u_2 workSpec = workSpecDao.q(id);
                        // A missing work spec skips the constraint check and falls through to the
                        // failure completion after this block.
                        if (workSpec != null) {
                            final q_2 trackers = workManagerImpl.k;
                            l_2.e(trackers, "workManagerImpl.trackers");
                            final H0.d_2 constraintTracker = new H0.d_2(trackers, constraintTrackingWorker);
                            constraintTracker.e((Iterable) z_2.h(workSpec));
                            final String workId = constraintTrackingWorker.getId().toString();
                            l_2.e(workId, "id.toString()");
                            // Constraints are checked only for this worker's own id, after the
                            // tracker was given the spec.
                            if (constraintTracker.c(workId)) {
                                logger.a(P0.b_2.a, "Constraints met for delegate ".concat(className));
                                try {
                                    final androidx.work.c_2 delegate = constraintTrackingWorker.g;
                                    l_2.c(delegate);
                                    final b4.b_2<androidx.work.c_2.a_2> startFuture = delegate.startWork();
                                    l_2.e(startFuture, "delegate!!.startWork()");
                                    // The listener P0.a_2 is attached to the delegate's start
                                    // future and runs on the background executor; this path
                                    // returns without completing the worker's future itself.
                                    startFuture.a(new P0.a_2(constraintTrackingWorker, 0, startFuture), constraintTrackingWorker.getBackgroundExecutor());
                                    return;
                                } catch (Throwable t) {
                                    final String tag = P0.b_2.a;
                                    logger.b(tag, s_2.b("Delegated worker ", className, " threw exception in startWork."), t);
                                    // Under lock d, flag e picks the result when startWork throws:
                                    // set gives the retry result b_2, as the log says, and clear
                                    // gives the failure a_3.
                                    synchronized (constraintTrackingWorker.d) {
                                        if (constraintTrackingWorker.e) {
                                            logger.a(tag, "Constraints were unmet, Retrying.");
                                            final N0.c_2<androidx.work.c_2.a_2> retryFuture = constraintTrackingWorker.f;
                                            l_2.e(retryFuture, "future");
                                            retryFuture.k(new androidx.work.c_2.a_2.b_2());
                                        } else {
                                            final N0.c_2<androidx.work.c_2.a_2> failedFuture = constraintTrackingWorker.f;
                                            l_2.e(failedFuture, "future");
                                            failedFuture.k(new androidx.work.c_2.a_2.a_3());
                                        }
                                        return;
                                    }
                                }
                            }
                            // Reached when constraints are unmet; the future gets the same b_2
                            // result as the retry path above.
                            logger.a(P0.b_2.a, "Constraints not met for delegate " + className + ". Requesting retry.");
                            final N0.c_2<androidx.work.c_2.a_2> retryFuture = constraintTrackingWorker.f;
                            l_2.e(retryFuture, "future");
                            retryFuture.k(new androidx.work.c_2.a_2.b_2());
                            return;
                        }
                        future = constraintTrackingWorker.f;
                        l_2.e(future, "future");
                        failure = new androidx.work.c_2.a_2.a_3();
                    }
                }
                // Shared completion for the three failure cases: empty class name, no delegate, or
                // no work spec.
                future.k(failure);
                return;
            case 4:
                com.yandex.mobile.ads.banner.d_2.d((com.yandex.mobile.ads.banner.d_2) target2);
                return;
            default:
                // Casts target to InterstitialAd, so every kind reaching this branch needs that
                // target type.
                InterstitialAd.b((InterstitialAd) target2);
        }
    }

}
