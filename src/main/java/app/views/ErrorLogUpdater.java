/*
 * Action2 that refreshes an ErrorLogState from two lists. It copies them into the log's errors and
 * warnings and builds a summary of the last 25 entries of each. It then publishes a new state with
 * both counts and both summaries through setState.
 */
package app.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import collections.ListOps;

import functions.Action2;

import results.VoidResult;

import runtime.LambdaBase;
import runtime.RuntimeHelpers;

/**
 * on each update, errors and warnings are joined into formatted summaries
 */

public final class ErrorLogUpdater extends LambdaBase implements Action2 {

    public final ErrorLogState errorLog;

    public ErrorLogUpdater(ErrorLogState errorLogState) {
        super(2);
        this.errorLog = errorLogState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        List errors = (List) obj;
        List warnings = (List) obj2;
        ErrorLogState log = this.errorLog;

        // Copies are taken because a caller may clear and reuse the list it passes, as
        // ErrorCollector does with combined.
        ArrayList arrayList = log.errors;
        arrayList.clear();
        arrayList.addAll((Collection) ListOps.toList((Iterable) errors));
        ArrayList arrayList2 = log.warnings;
        arrayList2.clear();
        arrayList2.addAll((Collection) ListOps.toList((Iterable) warnings));

        ErrorViewState state = log.state;
        ErrorMessageFormatter errorMessageFormatter = ErrorMessageFormatter.INSTANCE;
        ArrayList errorsList = log.errors;
        // Only the last 25 entries are joined with newlines, each through ErrorMessageFormatter.
        // The counts passed below are the full sizes, so 40 errors give a count of 40 while the
        // summary lists entries 16 to 40.
        String errorSummary = RuntimeHelpers.concat(ListOps.joinToString((Iterable) ListOps.takeLast(errorsList, 25), "\n", null, null, errorMessageFormatter, 30), "Last 25 errors:\n");
        WarningMessageFormatter warningMessageFormatter = WarningMessageFormatter.INSTANCE;
        ArrayList warningsList = log.warnings;
        String warningSummary = RuntimeHelpers.concat(ListOps.joinToString((Iterable) ListOps.takeLast(warningsList, 25), "\n", null, null, warningMessageFormatter, 30), "Last 25 warnings:\n");

        log.setState(ErrorViewState.copyOf(state, false, errorsList.size(), warningsList.size(), errorSummary, warningSummary, 1));
        return VoidResult.VALUE;
    }
}
