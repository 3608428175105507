/*
 * Handle that unsubscribes one Action1 from an ErrorLogState's observers when closed. Removal goes
 * through a set, so closing twice, or closing after the observer is already gone, changes nothing.
 */
package app.views;

import functions.Action1;

import handles.CloseHandle;

/**
 * Removes an observer from an ErrorLogState when closed.
 */
public final class ListenerRegistration implements CloseHandle {

    public final ErrorLogState errorLog;
    public final Action1 observer;

    public ListenerRegistration(ErrorLogState errorLog, Action1 observer) {
        this.errorLog = errorLog;
        this.observer = observer;
    }

    @Override
    public final void close() {
        ErrorLogState errorLog = this.errorLog;
        Action1 observer = this.observer;
        errorLog.observers.remove(observer);
    }
}
