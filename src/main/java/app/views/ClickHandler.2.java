/*
 * Click listener whose type picks the action: type 0 casts the target to ErrorBannerView and
 * invokes its onClose callback, and any other type does nothing.
 */
package app.views;

import android.view.KeyEvent;
import android.view.View;

public final class ClickHandler implements View.OnClickListener {

    public final int type;
    public final KeyEvent.Callback target;

    /**
     * The target must be an ErrorBannerView whenever type is 0.
     */
    public ClickHandler(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        KeyEvent.Callback obj = this.target;
        switch (this.type) {
            case 0:
                ErrorBannerView bannerView = (ErrorBannerView) obj;
                bannerView.onClose.invoke();
                return;
        }
    }
}
