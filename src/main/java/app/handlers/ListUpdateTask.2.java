/*
 * Runnable that dispatches on its kind when run. Kind 1 casts the target to an audio renderer
 * event dispatcher and the payload to an exception, then passes both to the dispatcher's static h
 * method; any other kind returns without acting.
 */
package app.handlers;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

import java.io.Serializable;

public final class ListUpdateTask implements Runnable {

    private final int kind;
    private final Object target;
    private final Serializable payload;

    public ListUpdateTask(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 1:
                // Both casts throw ClassCastException if kind 1 was built with another target or
                // payload type.
                Exception e = (Exception) payload;
                AudioRendererEventListener.EventDispatcher dispatcher =
                        (AudioRendererEventListener.EventDispatcher) obj;
                AudioRendererEventListener.EventDispatcher.h(dispatcher, e);
                return;
        }
    }
}
