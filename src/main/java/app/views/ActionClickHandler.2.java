/*
 * Click listener whose type picks the action: type 0 invokes the onSave callback of an
 * ErrorBannerView target, type 1 casts the target to OptionsFragment and calls X on it, and other
 * types return without action.
 */
package app.views;

import android.view.View;

import fragments.OptionsFragment;

public final class ActionClickHandler implements View.OnClickListener {

    public final int type;
    public final Object target;

    public ActionClickHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        // Every type above 4 finishes a VideoViewerActivity.
        switch (this.type) {
            // The cast happens on click, so a target of the wrong class throws ClassCastException
            // only then.
            case 0:
                ErrorBannerView bannerView = (ErrorBannerView) obj;
                bannerView.onSave.invoke();
                return;
            case 1:
                androidx.fragment.app.h_2 fragment = (OptionsFragment) obj;
                fragment.X();
                return;
        }
    }
}
