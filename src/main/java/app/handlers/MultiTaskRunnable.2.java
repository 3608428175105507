/*
 * Runs one of three jobs chosen by type. Types 3 and 4 pass the target to a static method of the
 * target's own class. Every other type treats the target as a PendingStateHolder. The target must
 * match the cast for its type, or run throws ClassCastException.
 */
package app.handlers;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

import app.util.PendingStateHolder;

public final class MultiTaskRunnable implements Runnable
{
    /**
     * Only 3 and 4 have their own branches; any other value takes the PendingStateHolder path.
     */
    public final int type;
    public final Object target;

    public MultiTaskRunnable(Object target, int type)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run()
    {
        switch(type)
        {
            case 3:
                com.applovin.exoplayer2.ui.f.u((com.applovin.exoplayer2.ui.f) target);
                return;
            case 4:
                SphericalGLSurfaceView.a((SphericalGLSurfaceView) target);
                return;
            default:
                // The state is reapplied only when a change was pending, and pending ends false
                // either way.
                PendingStateHolder valre = (PendingStateHolder) target;
                PendingStateHolder inner = (PendingStateHolder) valre;
                if (inner.pending) {
                    inner.applyState(inner.state, true);
                }
                inner.pending = false;
                break;
        }
        return;
    }
}
