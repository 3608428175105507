/*
 * Handle that unsubscribes one Action2 from an ErrorCollector's observers when closed. Removal
 * goes through a set, so a repeated close or an already removed observer leaves the set unchanged.
 */
package app.views;

import functions.Action2;

import handles.CloseHandle;

/**
 * Removes an observer from an ErrorCollector when closed.
 */
public final class ObserverRegistration implements CloseHandle {

    public final ErrorCollector collector;
    public final Action2 observer;

    public ObserverRegistration(ErrorCollector collector, Action2 observer) {
        this.collector = collector;
        this.observer = observer;
    }

    @Override
    public final void close() {
        ErrorCollector collector = this.collector;
        Action2 observer = this.observer;
        collector.observers.remove(observer);
    }
}
