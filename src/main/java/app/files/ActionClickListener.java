/*
 * Forwards a click on a PathAdapter row to the adapter's listener as onPathClick, passing the
 * holder's current adapter position.
 */
package app.files;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final PathAdapter owner;
    public final app.holders.ActionHolder holder;

    public ActionClickListener(final PathAdapter owner, final app.holders.ActionHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time, not at bind time.
        owner.listener.onPathClick(holder.getAdapterPosition());
    }

}
