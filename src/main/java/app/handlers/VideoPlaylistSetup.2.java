/*
 * Holds a listener set, an index and an event so that a later run can pass them to the static
 * p_2.b. The only constructor fixes kind at 1, and the switch has only a default branch, so run
 * always makes that one call.
 */
package app.handlers;

import java.util.concurrent.CopyOnWriteArraySet;

public final class VideoPlaylistSetup implements Runnable {

    private final int kind;
    private final Object target;
    private final Object source;
    private final int position;

    @Override
    public final void run() {
        Object obj = this.target;
        Object obj2 = this.source;
        int cap = this.position;
        switch (this.kind) {
            default:
                com.applovin.exoplayer2.l.p_2.a_2 event = (com.applovin.exoplayer2.l.p_2.a_2) obj2;
                com.applovin.exoplayer2.l.p_2.b((CopyOnWriteArraySet) obj, cap, event);
                return;
        }
    }

    public VideoPlaylistSetup(CopyOnWriteArraySet listeners, int position, com.applovin.exoplayer2.l.p_2.a_2 event) {
        this.kind = 1;
        this.target = listeners;
        this.position = position;
        this.source = event;
    }
}
