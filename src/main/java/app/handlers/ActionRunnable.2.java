/*
 * Runs one static call chosen by kind, with the target and payload cast to that call's parameter
 * types. Kind 3 calls f on a_2, kind 4 calls a on f.a_2, and every other kind calls t_2.b. A
 * mismatched target or payload fails with a ClassCastException when run.
 */
package app.handlers;

public final class ActionRunnable implements Runnable {

    private final int kind;
    private final Object target;
    private final Object payload;

    public ActionRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Both fields are read once into locals, and each case casts them to its own types.
        Object captured = this.payload;
        Object outerCaptured = this.target;
        switch (this.kind) {
            case 3:
                com.applovin.exoplayer2.d.g_2.a_2.f(
                        (com.applovin.exoplayer2.d.g_2.a_2) outerCaptured,
                        (com.applovin.exoplayer2.d.g_2) captured);
                return;
            case 4:
                com.yandex.mobile.ads.exo.drm.f.a_2.a(
                        (com.yandex.mobile.ads.exo.drm.f.a_2) outerCaptured,
                        (com.yandex.mobile.ads.exo.drm.f) captured);
                return;
            default:
                com.yandex.mobile.ads.nativeads.t_2.b(
                        (com.yandex.mobile.ads.impl.t2_2) outerCaptured,
                        (com.yandex.mobile.ads.nativeads.t_2) captured);
                return;
        }
    }
}
