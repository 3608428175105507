/*
 * Whatever the kind, run casts target to an audio EventDispatcher, format to a Format and intent
 * to a DecoderReuseEvaluation. It then passes all three to the dispatcher's static d.
 */
package app.handlers;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

/**
 * Kinds 0 and 1 pass the selected paths through static RecycleBinState and start a screen for a
 * result. Any other kind forwards an audio format event.
 */
public final class ActivityResultTask implements Runnable {

    private final int kind;
    private final Object target;
    private final Object format;
    private final Object intent;

    public ActivityResultTask(Object target, Object format, Object intent, int kind) {
        this.kind = kind;
        this.target = target;
        this.format = format;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Object obj1 = this.target;
        Object obj2 = this.format;
        // The switch has only a default branch, so every kind value takes it. A target or argument
        // of another type fails with a ClassCastException.
        switch (this.kind) {
            default:
                Format format = (Format) obj2;
                DecoderReuseEvaluation evaluation = (DecoderReuseEvaluation) this.intent;
                AudioRendererEventListener.EventDispatcher dispatcher =
                        (AudioRendererEventListener.EventDispatcher) obj1;
                AudioRendererEventListener.EventDispatcher.d(dispatcher, format, evaluation);
                return;
        }
    }
}
