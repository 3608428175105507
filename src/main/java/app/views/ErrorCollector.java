/*
 * Collects thrown errors alongside a separately filled warnings list and pushes them to registered
 * observers. Each notification rebuilds combined as warnings followed by errors. It then hands
 * that same list, plus extras, to every observer in registration order.
 */
package app.views;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import functions.Action2;

/**
 * Central place for exceptions
 */

public final class ErrorCollector {

    public final LinkedHashSet observers = new LinkedHashSet<>();
    public final ArrayList errors = new ArrayList<>();
    public final ArrayList warnings = new ArrayList<>();
    public final ArrayList combined = new ArrayList<>();
    public final ArrayList extras = new ArrayList<>();

    public final void addError(Throwable error) {
        this.errors.add(error);
        notifyObservers();
    }

    public final void notifyObservers() {
        ArrayList arrayList = this.combined;
        // combined is reused and cleared on every call, so an observer has to copy it rather than
        // keep it.
        arrayList.clear();
        arrayList.addAll(this.warnings);
        arrayList.addAll(this.errors);
        Iterator it = this.observers.iterator();
        while (it.hasNext()) {
            ((Action2) it.next()).invoke(arrayList, this.extras);
        }
    }
}
