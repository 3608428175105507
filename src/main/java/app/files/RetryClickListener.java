/*
 * Forwards a click to the PathAdapter's listener as onCloseClick, without any position.
 */
package app.files;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final PathAdapter owner;

    public RetryClickListener(final PathAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.listener.onCloseClick();
    }
}
