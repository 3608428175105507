/*
 * Holds the latest ErrorViewState for an error log, plus its own copies of the error and warning
 * lists. updater is built with this instance, so it can rewrite those lists and publish a new
 * state. setState stores the state first and then passes it to each observer in registration
 * order.
 */
package app.views;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import functions.Action1;

/**
 * each error log has state
 */

public final class ErrorLogState {
    public final ErrorCollectorRegistry errorCollectors;
    public final LinkedHashSet observers;
    public ObserverRegistration listener;
    public final ArrayList errors;
    public final ArrayList warnings;
    public final ErrorLogUpdater updater;
    public ErrorViewState state;

    public ErrorLogState(ErrorCollectorRegistry errorCollectors) {
        this.errorCollectors = errorCollectors;
        this.observers = new LinkedHashSet<>();
        this.errors = new ArrayList<>();
        this.warnings = new ArrayList<>();
        this.updater = new ErrorLogUpdater(this);
        this.state = new ErrorViewState(0);
    }

    public final void setState(ErrorViewState newState) {
        this.state = newState;
        LinkedHashSet linkedHashSet = this.observers;
        Iterator it = linkedHashSet.iterator();
        while (it.hasNext()) {
            ((Action1) it.next()).invoke(newState);
        }
    }
}
